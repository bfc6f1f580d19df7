/*
 * Keeps a file's name and a size label worked out once in the constructor.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.utils;

import java.util.Date;

public class SavedFile {

    private String fileName;
    private String fileSizeString;
    String path;

    public SavedFile(String name, Date date, long size, String path) {
        fileName = name;
        // The long division runs before the float cast, so 2500000 bytes gives 2500 and the label
        // "2.5 Mb", while 999 bytes gives "0 Kb".
        float sizeTemp = size / 1000;

        if (sizeTemp > 1000) {
            fileSizeString = String.format("%.1f Mb", sizeTemp / 1000);
        }
        else {
            fileSizeString = String.format("%.0f Kb", sizeTemp);
        }
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }
}

/*
 * Holds one lazily created, process-wide list of ContactItem objects that callers read and change
 * directly through the public field.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.cache;

import com.ixdetix.photocontacts.widgetshortcut.dp.model.ContactItem;

import java.util.ArrayList;

public class ManipulationContactList {

    private ManipulationContactList(){
        contacts        = new ArrayList<>();
    }

    static ManipulationContactList instance;

    public static ManipulationContactList instance(){
        if (instance == null)
            instance = new ManipulationContactList();
        return instance;
    }

    /**
     * Starts empty, and callers change it in place, so every holder of the instance sees the same
     * contents.
     */
    public ArrayList<ContactItem> contacts;
}

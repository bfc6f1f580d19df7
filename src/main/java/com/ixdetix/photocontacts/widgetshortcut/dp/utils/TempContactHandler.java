/*
 * Collects temporary contacts in one static list and tracks the longest name seen. A contact whose
 * name matches the last added entry is merged into that entry instead of being appended.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * @brief This class will define the model data for the temporary contact details
 */

public class TempContactHandler {

    private static int current = 0;
    public static ArrayList<TempContacts> tempContacts = new ArrayList<>();

    public static int max      = 0;

    public TempContactHandler(){}

    public static void addContact(String nameStr, String phoneNo, Bitmap bmp) {

        if (nameStr == null || nameStr.length() <= 0)
            return;

        if (nameStr.length() > max)
            max = nameStr.length();

        if (current > 0) {

            // Only consecutive names merge: adding A, B, A gives three entries, while A, A gives
            // one entry holding both numbers, and a number that is already present is not added
            // again.
            if (nameStr.equals(tempContacts.get(current - 1).name)) {

                if (!tempContacts.get(current - 1).hasPhoneNumber(phoneNo))
                    tempContacts.get(current - 1).addPhoneNumber(phoneNo);

                return;
            }
        }
        current ++;
        tempContacts.add(new TempContacts(nameStr, phoneNo, bmp));

    }

    /**
     * Resets all three statics together, because current must always equal the list size for the
     * lookup of the last entry to work.
     */
    public static void clear() {
        tempContacts.clear();
        max = 0;
        current = 0;
    }

    public static int getTotalContacts() {
        return tempContacts.size();
    }
}

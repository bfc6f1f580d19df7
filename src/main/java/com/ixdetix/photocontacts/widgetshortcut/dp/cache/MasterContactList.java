/*
 * Keeps a single shared list of ContactItem objects, created on the first instance() call and
 * changed directly by callers.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.cache;

import com.ixdetix.photocontacts.widgetshortcut.dp.model.ContactItem;

import java.util.ArrayList;

public class MasterContactList {

    private MasterContactList() {
        contacts = new ArrayList<>();
    }

    static MasterContactList instance;

    public static MasterContactList instance() {
        if (instance == null)
            instance = new MasterContactList();
        return instance;
    }

    /**
     * Starts empty, and every instance() caller gets this same list object.
     */
    public ArrayList<ContactItem> contacts;
}

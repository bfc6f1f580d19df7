package com.ixdetix.photocontacts.widgetshortcut.dp.model;

import ezvcard.VCard;

/**
 * @brief This class will define the model for vCard structure in our application
 */

public class ContactItem {

    public int      ID_;
    public VCard    VCARD;
    public boolean  CHOICE;

    /**
     * Defaults are ID_ -1, no VCARD and CHOICE false, until the caller fills them in.
     */
    public ContactItem(){

        ID_     = -1;
        VCARD   = null;
        CHOICE  = false;
    }
}

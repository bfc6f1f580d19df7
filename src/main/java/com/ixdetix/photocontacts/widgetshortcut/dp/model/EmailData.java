package com.ixdetix.photocontacts.widgetshortcut.dp.model;

import ezvcard.parameter.EmailType;

import java.util.List;

/**
 * @brief This class will define the email model class. The associated model class for vCard email details
 */

public class EmailData {

    public String EMAIL;
    public List<EmailType> EMAIL_TYPE;

    /**
     * Both fields start null, so callers must check them before reading the address or its types.
     */
    public EmailData(){

        EMAIL       = null;
        EMAIL_TYPE  = null;
    }
}

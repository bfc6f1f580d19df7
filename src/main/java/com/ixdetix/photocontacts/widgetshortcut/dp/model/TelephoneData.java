/*
 * Pairs one telephone number with its vCard type list; both stay null until a caller sets them.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.model;

import ezvcard.parameter.TelephoneType;

import java.util.List;

public class TelephoneData {

    public String TEL_NO;
    public List<TelephoneType> TEL_TYPE;

    public TelephoneData(){

        TEL_NO   = null;
        TEL_TYPE = null;
    }
}

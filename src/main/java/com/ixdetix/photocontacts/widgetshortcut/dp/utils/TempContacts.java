/*
 * Holds one contact's name, bitmap and phone numbers, and the list of numbers can grow as more
 * numbers for the same name arrive.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TempContacts {
    public ArrayList<String> phno;

    public Bitmap bmp_data;
    public String name;
    int spaceRequired;

    public TempContacts(String name, String phno, Bitmap bmp) {

        this.phno = new ArrayList<>();
        bmp_data = bmp;
        this.name = name;

        // Add the phone number
        addPhoneNumber(phno);
    }

    /**
     * Returns this so calls can be chained; it does not check for duplicates, so callers use
     * hasPhoneNumber first.
     */
    public TempContacts addPhoneNumber(String phNo) {
        this.phno.add(phNo);
        return this;
    }

    public boolean hasPhoneNumber(String nStr) {

        return phno.contains(nStr);
    }
}

/*
 * Defines the custom action string that widget click broadcasts carry.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp.widgetSettings;

public class Intents {
    public static final String ACTION_WIDGET_CLICK =
            "com.ixdetix.photocontacts.widgetshortcut.dp.action.WIDGET_CLICK";
}

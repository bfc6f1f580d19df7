package com.ixdetix.photocontacts.widgetshortcut.dp;

import java.util.ArrayList;

/**
 * Values the screens and widget providers share.
 */
public class AppHelper {
    /**
     * Chosen theme, 1 to 10, set by SelectThemeActivity.
     */
    public static int select_theme;
    public static ArrayList<String> selected_Num = new ArrayList<>();
    /**
     * Folder name under the app's files for the contacts backup.
     */
    public static String app_folder_name = "PhotoContactsWidget";
    /**
     * Path of the saved widget picture that ViewArtActivity shows.
     */
    public static String imgpath;
    /**
     * Set when MultiEditWidgetActivity asks to pin a widget, so the provider's next update saves
     * its data.
     */
    public static boolean Active_update = false;
    /**
     * The same for ViewArtActivity and WorkDirectCallWidgetProvider.
     */
    public static boolean Active_work_update = false;
}

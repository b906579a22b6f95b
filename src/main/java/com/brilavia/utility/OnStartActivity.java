/*
 * Callback carrying a folder's name, author, publisher, items and tray name for starting an
 * activity.
 */
package com.brilavia.utility;

import java.util.ArrayList;

public interface OnStartActivity {
    void onStartActivity(String folderName, String author, String publisher, ArrayList<String> items, String trayName);
}

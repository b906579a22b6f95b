/*
 * Callback carrying a title, pack id, pack name, string list and type.
 */
package com.brilavia.method;

import java.util.ArrayList;

public interface OnStartActivity {
    void onStartActivity(String menu_title, String stickerPackId, String StickerPackName, ArrayList<String> strings, String type);
}

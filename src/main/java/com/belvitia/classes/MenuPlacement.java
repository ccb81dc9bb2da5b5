/*
 * Immutable main-menu entry. It holds a title, an icon int, a menu item type int and an activity
 * name string. All four are fixed in the constructor and only read back through the getters.
 */
package com.belvitia.classes;

/**
 * Main menu entry
 */
public class MenuPlacement {

    private final String title;
    private final int icon;
    private final int menuItemType;
    private final String activity;

    public MenuPlacement(String title, int icon, int menuItemType, String activity) {
        this.title = title;
        this.icon = icon;
        this.menuItemType = menuItemType;
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getMenuItemType() {
        return menuItemType;
    }

    public String getActivity() {
        return activity;
    }
}

/*
 * Builds the main menu list. With a header, index 0 holds a placeholder; seven MenuPlacement
 * entries follow, each with a title string, an icon resource, an int and a fully qualified
 * activity class name. getMenu returns the list itself, so every caller sees and changes the same
 * instance.
 */
package com.belvitia.classes;

import android.content.res.Resources;

import com.belvitia.R;

import java.util.ArrayList;

/**
 * Main menu entries; with a header, index 0 is a placeholder for it
 */
public class MainMenu {

    private final ArrayList<Object> menu = new ArrayList<>();

    public MainMenu(Resources res) {
        // Without a header, index 0 is the antivirus entry.
        this(res, false);
    }

    public MainMenu(Resources res, boolean header) {
        if (header) {
            // A bare Object holds index 0 for the header, so the antivirus entry moves to index 1.
            menu.add(new Object());
        }
        // The third argument is 0 for the first five entries, 1 for the locker and 2 for the
        // backup. The class names are plain strings, so renaming one of those activities does not
        // cause a compile error here.
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_antivirus), R.drawable.im_icon_ok, 0, "com.belvitia.AntivirusActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_privacy), R.drawable.im_icon_perm_identity, 0, "com.belvitia.PrivacyActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_audit), R.drawable.im_icon_location_on, 0, "com.belvitia.AuditActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_b_booster), R.drawable.im_icon_videocam, 0, "com.belvitia.helpers.TransparentBoosterActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_traffic), R.drawable.im_icon_web_dark, 0, "com.belvitia.NetworkStatsActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_locker), R.drawable.im_icon_account_circle, 1, "com.belvitia.AppLockerActivity"));
        menu.add(new MenuPlacement(res.getString(R.string.menu_m_backup), R.drawable.im_icon_account_box, 2, "com.belvitia.BackupActivity"));
    }

    public ArrayList<Object> getMenu() {
        return menu;
    }
}

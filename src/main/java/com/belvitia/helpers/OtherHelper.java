/*
 * Static helper that asks the launcher to add a home-screen shortcut opening
 * TransparentBoosterActivity. The label and icon come from app resources.
 */
package com.belvitia.helpers;

import android.content.Context;
import android.content.Intent;

import com.belvitia.R;

public class OtherHelper {

    /**
     * Home-screen shortcut to the booster
     */
    public static void addBoosterShortcut(Context context) {
        Intent shortcutIntent = new Intent(context, TransparentBoosterActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.menu_b_booster));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_rocket));
        // sendBroadcast returns nothing, so this method cannot tell whether a shortcut was
        // actually created.
        context.sendBroadcast(addIntent);
    }
}

package com.velrito.agriculture.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * 功能：桌面快捷方式工具类
 */
public class ShortcutUtils {

    /**
     * True when a pinned shortcut with this title exists. Launchers before API 26 can't be asked,
     * so there it is always false.
     */
    public static boolean hasShortcut(Context context, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (title.equals(String.valueOf(info.getShortLabel()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the launcher to add a home-screen shortcut named title that opens cls.
     */
    public static void addShortcut(Context context, String title, int iconRes, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, title)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}

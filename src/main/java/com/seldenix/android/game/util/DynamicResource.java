package com.seldenix.android.game.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the application's package, so the SDK needs no R class.
 */
public class DynamicResource {

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int style(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    /**
     * The string of that name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The drawable of that name, or null when there is none.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = drawable(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    private static int identifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

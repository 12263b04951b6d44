package com.seldenix.android.game.widget;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A Toast whose private fields can be set, so a shown toast can be reused with a new duration.
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast base = Toast.makeText(context, text, duration);
        CustomToast toast = new CustomToast(context);
        if (base.getView() != null) {
            toast.setView(base.getView());
        }
        toast.setDuration(duration);
        toast.setText(text);
        return toast;
    }

    /**
     * Sets a field of the toast's class chain by name; false when there is none.
     */
    public static boolean setFieldValue(Object target, String name, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}

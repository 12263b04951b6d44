package com.seldenix.android.game.runtime;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {

    /**
     * The value of a public static field, or null when the class has none of that name.
     */
    public static Object getStaticField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls a public method by name; null when it does not exist or fails.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}

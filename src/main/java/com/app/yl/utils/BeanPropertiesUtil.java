/*
 * Copies the fields two beans share by name and type (static fields left alone): moves a game
 * entry's values into another bean class that describes the same game.
 */
package com.app.yl.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanPropertiesUtil {
    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field from : c.getDeclaredFields()) {
                if (Modifier.isStatic(from.getModifiers())) {
                    continue;
                }
                Field to = findField(target.getClass(), from.getName());
                if (to == null || Modifier.isStatic(to.getModifiers()) || !to.getType().isAssignableFrom(from.getType())) {
                    continue;
                }
                try {
                    from.setAccessible(true);
                    to.setAccessible(true);
                    to.set(target, from.get(source));
                } catch (IllegalAccessException ignored) {
                    // a field that cannot be written stays as it was
                }
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}

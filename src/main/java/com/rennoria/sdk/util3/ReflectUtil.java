package com.rennoria.sdk.util3;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for reaching fields and methods of classes the SDK does not link against.
 * Failures give null (or false) instead of throwing.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * The value of the named field, declared on the object's class or one of its superclasses.
     */
    public static Object getFieldValue(Object target, String name) {
        try {
            // A null target throws inside the try and gives null.
            Field field = findField(target.getClass(), name);
            return field != null ? field.get(target) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setField(String name, Object target, Object value) {
        try {
            Field field = findField(target.getClass(), name);
            if (field != null) {
                field.set(target, value);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls the public method whose name and argument count match.
     */
    public static Object invokeMethod(Object target, String name, Object[] args) {
        try {
            for (Method method : target.getClass().getMethods()) {
                // Only the name and the argument count are matched. Among overloads with that
                // count, the first one getMethods lists is called, and that order is unspecified.
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    return method.invoke(target, args);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Whether the object is an instance of the named class, which need not be on the classpath.
     */
    public static boolean isInstanceOf(Object target, String className) {
        try {
            // Class.forName initializes the class when it finds it.
            return target != null && Class.forName(className).isInstance(target);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // setAccessible lets private fields be read and set. The class nearest the
                // object's own class wins, so a superclass field of the same name stays hidden.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}

/*
 * Looks up a class by name at run time.
 */
package com.caltetro.sdk.utils;

public class ReflexUtil {

    /**
     * 类路径中没有该类时返回 null
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}

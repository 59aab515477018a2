/*
 * Resolves resource ids by name in the app's own package. Each public method fixes the resource
 * type and passes the name to one private lookup.
 */
package com.caltetro.sdk.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResourcesUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers that
        // use the id directly must handle 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static String getStringFromRes(Context context, String name) {
        // A missing name gives id 0, and getString or getColor then throws
        // Resources.NotFoundException instead of returning a fallback.
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    public static int getColorFromRes(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }
}

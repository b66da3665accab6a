package com.imooc.ft_home.utils;

import android.content.Context;

/**
 * Resources are resolved by name at run time inside the context's own package. Each method returns
 * 0 when no resource of that name and type exists.
 */
public class ResourceUtil {
    public static int getDrawableId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "drawable", context.getPackageName());
    }

    public static int getColorId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "color", context.getPackageName());
    }

    public static int getMipmapId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "mipmap", context.getPackageName());
    }

    public static int getRawId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "raw", context.getPackageName());
    }
}

package com.adobe.android.common.util;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {}

    /**
     * Joins the parts with the separator between each two of them.
     */
    public static String join( String[] parts, String separator ) {
        return TextUtils.join( separator, parts );
    }
}

package com.mivorio.dev742675.app828280;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads the background colour of the screen's theme.
 */
public class ThemeResolver {
    /**
     * The colour, or -1 when the theme gives none.
     */
    public static int resolve(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return -1;
    }
}

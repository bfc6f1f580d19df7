// Replacement for the colour picker library's Utils: colour helpers.
package com.flask.colorpicker;

import android.graphics.Color;

public class Utils {

    private Utils() {
    }

    /** Returns color with its alpha set to alpha (0..1) and the same RGB. */
    public static int adjustAlpha(float alpha, int color) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color),
                Color.blue(color));
    }
}

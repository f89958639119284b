// Stand-in for MPAndroidChart's ColorTemplate: ready-made colour palettes for charts.
package com.github.mikephil.charting.utils;

/**
 * The palette colours here are not MPAndroidChart's own, so charts look different.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFF4E9A06, 0xFF3465A4, 0xFFCC6600, 0xFF75507B, 0xFFC4A000
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFE0457B, 0xFF2AA198, 0xFFF08A24, 0xFF6C71C4, 0xFF8AB800
    };
    public static final int[] COLORFUL_COLORS = {
            0xFFB22222, 0xFF1E90FF, 0xFFFFB300, 0xFF2E8B57, 0xFF8B4513
    };
    public static final int[] LIBERTY_COLORS = {
            0xFF9FC5C0, 0xFF5F8F8A, 0xFFBFD8B8, 0xFF7FA39A, 0xFF3F6F6A
    };
    public static final int[] PASTEL_COLORS = {
            0xFFF4A7B9, 0xFFA7C7E7, 0xFFFDFD96, 0xFFB5EAD7, 0xFFC7CEEA
    };

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}

// Stand-in for MPAndroidChart's Legend: the colour of each of the chart's entries, in order.
// This stand-in draws no legend of its own.
package com.github.mikephil.charting.components;

public class Legend {

    private int[] colors = new int[0];

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** This stand-in never draws a legend, so there is nothing to switch. */
    public void setEnabled(boolean enabled) {
    }
}

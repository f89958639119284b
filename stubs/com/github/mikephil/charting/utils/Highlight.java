// Stand-in for MPAndroidChart's Highlight: which value is picked.
package com.github.mikephil.charting.utils;

public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}

// Stand-in for MPAndroidChart's PieDataSet: the slices' values, their colours and spacing.
// The label is not shown (this stand-in draws no legend).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(0xFF8CC4E8);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}

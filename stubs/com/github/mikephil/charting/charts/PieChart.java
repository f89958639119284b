// Stand-in for MPAndroidChart's PieChart: a View that draws its PieData as slices sized by their
// values, with an optional hole and centre text.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {

    private final float density;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();

    private PieData data;
    /**
     * The listener is stored but never called, since this stub has no touch handling;
     * MPAndroidChart calls it when a slice is tapped.
     */
    private OnChartValueSelectedListener selectionListener;
    private boolean usePercentValues;
    private String description = "";
    /**
     * Stored but unused in this stub: a drag never spins the pie, while in MPAndroidChart this
     * coefficient slows the spin after a fling.
     */
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private boolean holeColorTransparent;
    private int transparentCircleColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private String centerText = "";
    private float rotationAngle = 270f;
    /**
     * Stored but unused in this stub, which never rotates on touch; MPAndroidChart lets the user
     * turn the pie by dragging when this is true.
     */
    private boolean rotationEnabled = true;
    private int highlighted = -1;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        valuePaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(14 * density);
    }

    public void setData(PieData data) {
        this.data = data;
        List<Entry> entries = data.getDataSet().getYVals();
        int[] colors = new int[entries.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = data.getDataSet().getColor(i);
        }
        legend.setColors(colors);
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** null or an empty array takes the highlight away. */
    public void highlightValues(Highlight[] highs) {
        highlighted = -1;
        if (highs != null && highs.length > 0 && data != null) {
            List<Entry> entries = data.getDataSet().getYVals();
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getXIndex() == highs[0].getXIndex()) {
                    highlighted = i;
                }
            }
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return easing.getInterpolation(t);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColorTransparent(boolean holeColorTransparent) {
        this.holeColorTransparent = holeColorTransparent;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText == null ? "" : centerText;
    }

    public void setRotationAngle(float degrees) {
        this.rotationAngle = degrees;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    private float maxShift() {
        return data == null ? 0 : data.getDataSet().getSelectionShift() * density;
    }

    private float radius() {
        return Math.max(0, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - maxShift());
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float cx = centerX();
        float cy = centerY();
        float inner = drawHole ? r * holeRadius / 100f : 0f;
        if (data != null && r > 0) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = set.getYValueSum();
            float gap = (float) Math.toDegrees(set.getSliceSpace() * density / r);
            float start = rotationAngle;
            valuePaint.setColor(data.getValueTextColor());
            valuePaint.setTextSize(data.getValueTextSize() * density);
            for (int i = 0; total > 0 && i < entries.size(); i++) {
                float value = Math.abs(entries.get(i).getVal());
                float sweep = value / total * 360f * phase;
                float mid = start + sweep / 2f;
                float sx = cx;
                float sy = cy;
                if (i == highlighted) {
                    sx += maxShift() * (float) Math.cos(Math.toRadians(mid));
                    sy += maxShift() * (float) Math.sin(Math.toRadians(mid));
                }
                float drawn = (entries.size() > 1 && sweep > gap) ? sweep - gap : sweep;
                float from = start + (sweep - drawn) / 2f;
                if (drawn > 0) {
                    slicePaint.setColor(set.getColor(i));
                    canvas.drawPath(slicePath(sx, sy, r, inner, from, drawn), slicePaint);
                }
                if (value > 0 && phase == 1f) {
                    float textRadius = drawHole ? (inner + r) / 2f : r * 0.65f;
                    float tx = sx + textRadius * (float) Math.cos(Math.toRadians(mid));
                    float ty = sy + textRadius * (float) Math.sin(Math.toRadians(mid));
                    float shown = usePercentValues ? value / total * 100f : entries.get(i).getVal();
                    canvas.drawText(data.formatValue(shown), tx, ty + valuePaint.getTextSize() / 3f, valuePaint);
                    String label = data.getXVal(i);
                    if (label.trim().length() > 0) {
                        canvas.drawText(label, tx, ty + valuePaint.getTextSize() * 1.4f, valuePaint);
                    }
                }
                start += sweep;
            }
        }
        if (drawHole && r > 0) {
            circlePaint.setColor(transparentCircleColor);
            circlePaint.setAlpha(100);
            canvas.drawPath(slicePath(cx, cy, r * transparentCircleRadius / 100f, inner, 0, 360), circlePaint);
            if (!holeColorTransparent) {
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, circlePaint);
            }
            if (drawCenterText && centerText.length() > 0) {
                int width = (int) Math.max(1, inner * 1.6f);
                StaticLayout layout = StaticLayout.Builder
                        .obtain(centerText, 0, centerText.length(), centerPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
        if (description.length() > 0) {
            valuePaint.setColor(Color.BLACK);
            valuePaint.setTextSize(10 * density);
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** A ring piece between the two radii (a wedge when inner is 0), angles in degrees. */
    private Path slicePath(float cx, float cy, float outer, float inner, float from, float sweep) {
        Path path = new Path();
        RectF out = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        if (sweep >= 360f) {
            path.addCircle(cx, cy, outer, Path.Direction.CW);
            if (inner > 0) {
                path.addCircle(cx, cy, inner, Path.Direction.CCW);
            }
            return path;
        }
        path.arcTo(out, from, sweep, true);
        if (inner > 0) {
            RectF in = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
            path.arcTo(in, from + sweep, -sweep);
        } else {
            path.lineTo(cx, cy);
        }
        path.close();
        return path;
    }
}

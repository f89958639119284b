// Stand-in for MPAndroidChart's Easing: the easing curves a chart animation may follow.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        /** Maps elapsed time 0..1 to animation progress 0..1. */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
        }
    }
}

// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.animation.ChartAnimator (not served): the animation phases (1 = fully shown).
package com.github.mikephil.charting.animation;

/**
 * Phases stay at 1 unless set; unlike the library's ChartAnimator, no animateX or animateY moves
 * them here.
 */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = Math.max(0f, Math.min(1f, phase));
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = Math.max(0f, Math.min(1f, phase));
    }
}

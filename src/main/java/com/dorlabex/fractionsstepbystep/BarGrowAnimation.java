/*
 * Animates a FractionBarView's bar by stepping its width each frame, from the width it had when
 * the animation was created to a target width.
 */
package com.dorlabex.fractionsstepbystep;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class BarGrowAnimation extends Animation {
    private float targetWidth, startWidth;
    private FractionBarView view;

    public BarGrowAnimation(FractionBarView _view, float fWidth) {
        startWidth = _view.getAnimatedWidth();
        targetWidth = fWidth;
        view = _view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: at 0.5, widths 0 and 200 give 100.
        float newWidth = startWidth + (targetWidth - startWidth) * interpolatedTime;
        view.setAnimatedWidth(newWidth);
        view.requestLayout();
    }
}

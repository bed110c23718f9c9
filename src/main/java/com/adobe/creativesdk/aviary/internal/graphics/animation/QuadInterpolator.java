/*
 * Maps a time fraction t through a quadratic curve: IN gives t*t and OUT gives t*(2-t). INOUT
 * joins the two at t = 0.5, so t = 0.25 gives 0.125 and t = 0.5 gives 0.5.
 */
package com.adobe.creativesdk.aviary.internal.graphics.animation;

import android.view.animation.Interpolator;

/**
 * Quadratic easing of a time fraction in the range [ 0, 1 ].
 */
public class QuadInterpolator implements Interpolator {

    private final EasingType.Type type;

    public QuadInterpolator( EasingType.Type type ) {
        this.type = type;
    }

    @Override
    public float getInterpolation( float t ) {
        switch ( type ) {
            case IN:
                return t * t;
            case OUT:
                // At t = 0.5 this gives 0.75, against 0.25 for IN.
                return t * ( 2 - t );
            default:
                return t < 0.5f ? 2 * t * t : -1 + ( 4 - 2 * t ) * t;
        }
    }
}

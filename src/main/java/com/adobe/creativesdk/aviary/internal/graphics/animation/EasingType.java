package com.adobe.creativesdk.aviary.internal.graphics.animation;

public final class EasingType {

    private EasingType() {}

    /**
     * Which end of the animation the easing slows down.
     */
    public enum Type {
        IN, OUT, INOUT
    }
}

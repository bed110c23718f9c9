/*
 * Declares GPU-side editing calls that take a native glData handle, the value returned by
 * MoaGLContext.allocGLData. Most calls also take the MoaJniIO container that the CPU methods in
 * Moa use. The two fill methods copy the last render or the last commit into a bitmap the caller
 * supplies. commitEdits and resetImage act on the same glData handle.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;

import proguard.annotation.Keep;

@Keep
public final class MoaGL {
    private MoaGL() {

    }

    @Keep
    public static native boolean executeEnhance( Moa.MoaJniIO memory, long glData, int preset );

    @Keep
    public static native boolean executeSharpness( Moa.MoaJniIO memory, long glData, double amount );

    @Keep
    public static native boolean executeJsonEffect( Moa.MoaJniIO memory, long glData, String jsonActionList, String assetPath, double opacity );

    @Keep
    public static native boolean executeJsonEffect( Moa.MoaJniIO memory, long glData, String jsonActionList, double opacity );

    @Keep
    public static native boolean executeAdjust( Moa.MoaJniIO memory, long glData, double exposure, double contrast,
            double brightness, double saturation, double warmth, double tint, double highlights,
            double shadows, double sharpness, double vignette );

    @Keep
    public static native boolean executePerspective( Moa.MoaJniIO memory, long glData, double xrotation, double yrotation, double scale, boolean commitEdits, int[] corners );

    @Keep
    public static native boolean fillBitmapWithLastRender( long glData, Bitmap dst );

    @Keep
    public static native boolean fillBitmapWithLastCommit( long glData, Bitmap dst );

    @Keep
    public static native void resetImage( long glData );

    @Keep
    public static native void commitEdits( long glData );
}

/*
 * Manages native EGL resources through opaque long handles. A context from createEGLContext comes
 * first, since every other call except freeGLMoaBitmap takes its handle. Surfaces are built from
 * an Android Surface, and allocGLData gives the glData handle that MoaGL uses, with setImage
 * loading a bitmap into it. Each create or alloc call has a matching destroy or free call for the
 * handle it returns.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;
import android.view.Surface;

import proguard.annotation.Keep;

@Keep
public final class MoaGLContext {
    @Keep
    public static native long createEGLContext();

    @Keep
    public static native void destroyEGLContext( long contextHandle );

    /**
     * Lets callers check whether a context has been lost before they pass its handle to the other
     * calls.
     */
    @Keep
    public static native boolean isEGLContextLost( long contextHandle );

    @Keep
    public static native long createEGLSurfaceFromAndroidSurfaceAndMakeCurrent( long contextHandle, Surface surface );

    @Keep
    public static native void makeSurfaceCurrent( long contextHandle, long surfaceHandle );

    @Keep
    public static native void destroySurface( long contextHandle, long surfaceHandle );

    @Keep
    public static native void setRenderBufferSize( long contextHandle, long surfaceHandle, int width, int height );

    @Keep
    public static native void showLastRender( long contextHandle, long surfaceHandle );

    @Keep
    public static native long allocGLData( long contextHandle );

    @Keep
    public static native void freeGLData( long contextHandle, long glDataHandle );

    @Keep
    public static native void setImage( long contextHandle, long glDataHandle, Bitmap bmp, int orientation, int maxSize, boolean preview );

    @Keep
    public static native long createGLMoaBitmap( long contextHandle, int width, int height );

    @Keep
    public static native void freeGLMoaBitmap( long glMoaBitmapHandle );

    private MoaGLContext() {

    }
}

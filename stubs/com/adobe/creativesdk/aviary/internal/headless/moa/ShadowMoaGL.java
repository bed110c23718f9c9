/*
 * Under Robolectric these replace MoaGL's methods and work on the GLData bitmaps kept in
 * ShadowMoaGLContext.glData. Each edit first copies the active source bitmap into the render, then
 * passes the action to ShadowMoa.run. Commits and resets copy the image between render and commit.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native GL engine's actions: a Robolectric shadow of MoaGL's native methods. An
 * action on known GL data renders the io's source pixels into that data's image and then acts as
 * the non-GL stand-in does; unknown GL data gives false.
 */
@Implements( MoaGL.class )
public class ShadowMoaGL {

    private static boolean run( Moa.MoaJniIO memory, long glData, String action, Object... args ) {
        ShadowMoaGLContext.GLData data = ShadowMoaGLContext.glData.get( glData );
        if ( data == null ) {
            return false;
        }
        if ( memory.active && data.render != null ) {
            ShadowMoa.copy( memory.srcBitmap, data.render );
        }
        return ShadowMoa.run( memory, action, args );
    }

    @Implementation
    protected static boolean executeEnhance( Moa.MoaJniIO memory, long glData, int preset ) {
        return run( memory, glData, "enhance", preset );
    }

    @Implementation
    protected static boolean executeSharpness( Moa.MoaJniIO memory, long glData, double amount ) {
        return run( memory, glData, "sharpness", amount );
    }

    @Implementation
    protected static boolean executeJsonEffect( Moa.MoaJniIO memory, long glData, String jsonActionList, String assetPath, double opacity ) {
        return run( memory, glData, "effect", jsonActionList, assetPath, opacity );
    }

    @Implementation
    protected static boolean executeJsonEffect( Moa.MoaJniIO memory, long glData, String jsonActionList, double opacity ) {
        return run( memory, glData, "effect", jsonActionList, opacity );
    }

    @Implementation
    protected static boolean executeAdjust( Moa.MoaJniIO memory, long glData, double exposure, double contrast,
                                            double brightness, double saturation, double warmth, double tint, double highlights,
                                            double shadows, double sharpness, double vignette ) {
        return run( memory, glData, "adjust", exposure, contrast, brightness, saturation, warmth, tint, highlights, shadows,
            sharpness, vignette );
    }

    /**
     * Writes the image's four corners, clockwise from the top left, into corners when it is given.
     */
    @Implementation
    protected static boolean executePerspective( Moa.MoaJniIO memory, long glData, double xrotation, double yrotation, double scale,
                                                 boolean commitEdits, int[] corners ) {
        boolean result = run( memory, glData, "perspective", xrotation, yrotation, scale, commitEdits );
        Bitmap render = result ? ShadowMoaGLContext.glData.get( glData ).render : null;
        if ( render != null && corners != null ) {
            int width = render.getWidth();
            int height = render.getHeight();
            // The corners come from the render's size alone, so the rotation and scale arguments
            // never move them.
            System.arraycopy( new int[] { 0, 0, width, 0, width, height, 0, height }, 0, corners, 0, 8 );
        }
        if ( render != null && commitEdits ) {
            commitEdits( glData );
        }
        return result;
    }

    private static boolean fill( Bitmap image, Bitmap dst ) {
        if ( image == null ) {
            return false;
        }
        ShadowMoa.copy( image, dst );
        return true;
    }

    @Implementation
    protected static boolean fillBitmapWithLastRender( long glData, Bitmap dst ) {
        ShadowMoaGLContext.GLData data = ShadowMoaGLContext.glData.get( glData );
        return data != null && fill( data.render, dst );
    }

    @Implementation
    protected static boolean fillBitmapWithLastCommit( long glData, Bitmap dst ) {
        ShadowMoaGLContext.GLData data = ShadowMoaGLContext.glData.get( glData );
        return data != null && fill( data.commit, dst );
    }

    @Implementation
    protected static void resetImage( long glData ) {
        ShadowMoaGLContext.GLData data = ShadowMoaGLContext.glData.get( glData );
        if ( data != null && data.commit != null ) {
            data.render = data.commit.copy( Bitmap.Config.ARGB_8888, true );
        }
    }

    @Implementation
    protected static void commitEdits( long glData ) {
        ShadowMoaGLContext.GLData data = ShadowMoaGLContext.glData.get( glData );
        if ( data != null && data.render != null ) {
            data.commit = data.render.copy( Bitmap.Config.ARGB_8888, true );
        }
    }
}

/*
 * Under Robolectric these replace MoaAccessors' methods: action lists are only checked by
 * ShadowMoa.readable, and each output file gets an empty ARGB_8888 bitmap of the source size,
 * saved as PNG.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the native image engine's accessors: a Robolectric shadow of MoaAccessors' native
 * methods. A readable action list keeps the input size; meme and text files are blank PNGs.
 */
@Implements( MoaAccessors.class )
public class ShadowMoaAccessors {

    @Implementation
    protected static int[] getOutputSizeAfterInput( String actionList, int sourceWidth, int sourceHeight ) {
        return ShadowMoa.readable( actionList ) ? new int[] { sourceWidth, sourceHeight } : null;
    }

    @Implementation
    protected static boolean[] generateMemeBitmapFiles( Moa.MoaStreamsPublishIO io, int sourceWidth, int sourceHeight ) {
        boolean[] results = new boolean[ io.outputFiles.length ];
        for ( int i = 0; i < results.length; i++ ) {
            results[ i ] = writeBlankPng( io.outputFiles[ i ], sourceWidth, sourceHeight );
        }
        return results;
    }

    @Implementation
    protected static boolean generateTextBitmapFile( Moa.MoaStreamsPublishIO io, int sourceWidth, int sourceHeight ) {
        return writeBlankPng( io.outputFiles[ 0 ], sourceWidth, sourceHeight );
    }

    @Implementation
    protected static boolean convertActionList( String actionList ) {
        return ShadowMoa.readable( actionList );
    }

    private static boolean writeBlankPng( String file, int width, int height ) {
        try ( FileOutputStream out = new FileOutputStream( file ) ) {
            return Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
        } catch ( IOException e ) {
            return false;
        }
    }
}

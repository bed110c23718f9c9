/*
 * Replaces Moa's native methods when Robolectric loads this shadow. Each execute call that takes a
 * MoaJniIO goes through run, which gives false on an inactive io. Otherwise run copies the
 * overlapping top-left pixels of the source into a non-null destination, and stores a list from
 * actionList when saveActionlist is set. The getActionListFor calls build the same JSON, writing
 * text attributes as an object and other arguments through JSONObject.wrap. executeRecipe and test
 * accept only a list that readable parses. nativeInit looks only at whether the assets path is an
 * existing directory, and the version string is fixed.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.content.Context;
import android.graphics.Bitmap;

import com.adobe.creativesdk.aviary.internal.headless.actionlist.MoaActionListParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * STAND-IN for the native image engine (the encoders and aviary_native2 libraries), which can't be
 * had here: a Robolectric shadow of Moa's native methods. It does no image processing. An action
 * copies the source pixels into the destination and, when asked, saves an action list naming the
 * action and its arguments; a cancelled io does nothing and gives false.
 */
@Implements( Moa.class )
public class ShadowMoa {

    @Implementation
    protected static int nativeInit( Context context, String sourceDir, String assetsPath, int contentFolderLocation ) {
        return assetsPath != null && new File( assetsPath ).isDirectory() ? 0 : 1;
    }

    @Implementation
    protected static String nativeMoaliteVersion() {
        return "stand-in 1.0";
    }

    /**
     * The action list, in the MoaActionListParser form, of one action and its arguments.
     */
    static String actionList( String action, Object... args ) {
        try {
            JSONArray values = new JSONArray();
            for ( Object arg : args ) {
                values.put( arg instanceof Moa.MoaActionlistTextAttributes ? json( (Moa.MoaActionlistTextAttributes) arg ) : JSONObject.wrap( arg ) );
            }
            JSONObject json = new JSONObject().put( "action", action ).put( "args", values );
            return MoaActionListParser.newActionList( new MoaActionListParser.MoaAction( json ) ).toString();
        } catch ( JSONException e ) {
            throw new IllegalArgumentException( e );
        }
    }

    private static JSONObject json( Moa.MoaActionlistTextAttributes attributes ) throws JSONException {
        return new JSONObject().put( "color", attributes.color ).put( "outlineColor", attributes.outlineColor )
            .put( "alignment", attributes.alignment ).put( "vAlignment", attributes.vAlignment )
            .put( "fontSize", attributes.fontSize ).put( "outlineRatio", attributes.outlineRatio )
            .put( "fontFile", attributes.fontFile ).put( "fontName", attributes.fontName );
    }

    /**
     * Whether the action list reads: an "actionlist" array of actions that each name their action.
     */
    static boolean readable( String actionList ) {
        if ( actionList == null ) {
            return false;
        }
        try {
            JSONArray actions = new JSONObject( actionList ).getJSONArray( "actionlist" );
            for ( int i = 0; i < actions.length(); i++ ) {
                actions.getJSONObject( i ).getString( "action" );
            }
            return true;
        } catch ( JSONException e ) {
            return false;
        }
    }

    /**
     * Copies the pixels that both bitmaps cover.
     */
    static void copy( Bitmap from, Bitmap to ) {
        int width = Math.min( from.getWidth(), to.getWidth() );
        int height = Math.min( from.getHeight(), to.getHeight() );
        int[] pixels = new int[ width * height ];
        from.getPixels( pixels, 0, width, 0, 0, width, height );
        to.setPixels( pixels, 0, width, 0, 0, width, height );
    }

    static boolean run( Moa.MoaJniIO mem, String action, Object... args ) {
        if ( !mem.active ) {
            return false;
        }
        if ( mem.dstBitmap != null ) {
            copy( mem.srcBitmap, mem.dstBitmap );
        }
        if ( mem.saveActionlist ) {
            mem.actionList = actionList( action, args );
        }
        return mem.active;
    }

    @Implementation
    protected static boolean executeLighting( Moa.MoaJniIO mem, double lightingType, double brightness, double maskScale, double rotation ) {
        return run( mem, "lighting", lightingType, brightness, maskScale, rotation );
    }

    @Implementation
    protected static boolean executeOrientation( Moa.MoaJniIO mem, boolean horizontal, boolean vertical, double angle, double zoom ) {
        return run( mem, "orientation", horizontal, vertical, angle, zoom );
    }

    @Implementation
    protected static boolean executeCrop( Moa.MoaJniIO mem, double minx, double miny, double maxx, double maxy ) {
        return run( mem, "crop", minx, miny, maxx, maxy );
    }

    @Implementation
    protected static boolean executeText( Moa.MoaJniIO mem, String text, Moa.MoaActionlistTextAttributes attributes, double centerx,
                                          double centery, double maxwidth, double rotation ) {
        return run( mem, "text", text, attributes, centerx, centery, maxwidth, rotation );
    }

    @Implementation
    protected static boolean executeColor( Moa.MoaJniIO mem, double red, double green, double blue, double skip_preserve ) {
        return run( mem, "color", red, green, blue, skip_preserve );
    }

    @Implementation
    protected static boolean executeAdjust( Moa.MoaJniIO mem, double exposure, double contrast, double brightness, double saturation,
                                            double warmth, double tint, double highlights, double shadows, double sharpness,
                                            double vignette ) {
        return run( mem, "adjust", exposure, contrast, brightness, saturation, warmth, tint, highlights, shadows, sharpness, vignette );
    }

    @Implementation
    protected static boolean executeRecipe( Moa.MoaStreamsIO streamsIO ) {
        if ( !readable( streamsIO.actionList ) ) {
            return false;
        }
        if ( streamsIO.src != null && streamsIO.dst != null ) {
            copy( streamsIO.src, streamsIO.dst );
        }
        return true;
    }

    @Implementation
    protected static boolean executeFrame( Moa.MoaJniIO mem, String frame, String content, double alpha, boolean invert ) {
        return run( mem, "frame", frame, content, alpha, invert );
    }

    @Implementation
    protected static boolean executeJsonEffect( Moa.MoaJniIO mem, String jsonUrl, String jsonAssetName, double intensity ) {
        return run( mem, "effect", jsonUrl, jsonAssetName, intensity );
    }

    @Implementation
    protected static boolean executeJsonEffect( Moa.MoaJniIO mem, String jsonUrl, double intensity ) {
        return run( mem, "effect", jsonUrl, intensity );
    }

    @Implementation
    protected static boolean executeEnhance( Moa.MoaJniIO mem, int mode ) {
        return run( mem, "enhance", mode );
    }

    @Implementation
    protected static boolean executeSharpness( Moa.MoaJniIO mem, double strength ) {
        return run( mem, "sharpness", strength );
    }

    @Implementation
    protected static boolean executeActionList( Moa.MoaJniIO mem, String[] actionList ) {
        return run( mem, "actionlist", (Object) actionList );
    }

    @Implementation
    protected static String getActionListForText( String text, Moa.MoaActionlistTextAttributes textAttributes, double centerX,
                                                  double centerY, double maxWidth, double rotationDegrees ) {
        return actionList( "text", text, textAttributes, centerX, centerY, maxWidth, rotationDegrees );
    }

    @Implementation
    protected static String getActionListForMeme( String text, String font, Moa.MoaActionlistTextAttributes textAttributes ) {
        return actionList( "meme", text, font, textAttributes );
    }

    @Implementation
    protected static String getActionListForOrientation( boolean horizontal, boolean vertical, double angle, double zoom ) {
        return actionList( "orientation", horizontal, vertical, angle, zoom );
    }

    @Implementation
    protected static String getActionListForEffect( String preset, String intensity, double opacity ) {
        return actionList( "effect", preset, intensity, opacity );
    }

    @Implementation
    protected static String getActionListForOverlay( String overlayPath, String actionPath, double opacity, double overlayScale,
                                                     double overlayRotation ) {
        return actionList( "overlay", overlayPath, actionPath, opacity, overlayScale, overlayRotation );
    }

    @Implementation
    protected static String getActionListForSticker( String overlayPath, String actionPath, double angle, double sx, double sy,
                                                     double opacity, double size, double density, boolean flipv ) {
        return actionList( "sticker", overlayPath, actionPath, angle, sx, sy, opacity, size, density, flipv );
    }

    @Implementation
    protected static String getActionListForCustomSticker( String path, String actionPath, double cx, double cy, double sx,
                                                           double sy, double opacity, double angle, boolean flipv ) {
        return actionList( "sticker", path, actionPath, cx, cy, sx, sy, opacity, angle, flipv );
    }

    @Implementation
    protected static Bitmap test( String action ) {
        return readable( action ) ? Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 ) : null;
    }

    @Implementation
    protected static void notifyPixelsChanged( Bitmap bitmap ) {
        // the stand-in keeps no copy of the pixels to invalidate
    }
}

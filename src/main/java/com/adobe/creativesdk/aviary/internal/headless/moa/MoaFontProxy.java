/*
 * Turns font records into Android Typeface objects. The native factories return MoaFont records,
 * and the Java create overload builds one from raw fields. create(Context, MoaFont) then loads a
 * Typeface from the app's assets or from a file on disk, depending on the record's flag. MoaFont
 * holds the record's fields, and its style names drive the bold and italic checks.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.adobe.android.common.util.StringUtils;

import java.util.Arrays;

import proguard.annotation.Keep;

@Keep
public final class MoaFontProxy {
	public static final String TAG = MoaFontProxy.class.getSimpleName ();
    private MoaFontProxy () {
        
    }
    
    /**
     * moaFont must not be null. An asset path that starts with "assets/" is cut after its first
     * slash, because asset manager paths are relative to the assets root: "assets/fonts/a.ttf"
     * becomes "fonts/a.ttf". A path without that prefix is used as it is. A font that is not from
     * assets loads from its full file path.
     */
    public static Typeface create (final Context context, final MoaFont moaFont) {
    	Typeface result = null;
    	if (moaFont.isFromAssets ()) {
    		Log.v (TAG, moaFont.getFilePath ());
    		String path = moaFont.getFilePath ();
    		if (path.startsWith ("assets/")) {
    			int pos = path.indexOf ("/");
    			path = path.substring (pos + 1);
    		}
    		result = Typeface.createFromAsset (context.getAssets (), path);
    	}
    	else {
    		result = Typeface.createFromFile (moaFont.getFilePath ());
    	}
    	return result;
    }

    @Keep
    public static native MoaFont createDefault ();

    @Keep
    public static native MoaFont createFromPostScriptName (final String postScriptName);

    @Keep
    public static native MoaFont createFromFamilyName (final String familyName, final String postScriptName);

    /**
     * Java-side factory with the same fields the native factories fill in. The MoaFont constructor
     * is package-private, so code outside this package has to build records through this method.
     */
    public static MoaFont create (final String postScriptName, final String familyName,
            final String filePath, boolean isFromAssets, final String[] styles, final String originalPostScriptName) {
        return new MoaFont (postScriptName, familyName, filePath, isFromAssets, styles, originalPostScriptName);
    }

    @Keep
    public static final class MoaFont {
    	public static final String TAG = MoaFont.class.getSimpleName ();
        private final String postScriptName;
        private final String familyName;
        private final String filePath;
        private final boolean fromAssets;
        private final String[] styles;
        private final String originalPostScriptName;

        MoaFont (final String postScriptName, final String familyName,
                final String filePath, boolean isFromAssets, final String[] styles,
                final String originalPostScriptName) {
            this.postScriptName = postScriptName;
            this.familyName = familyName;
            this.filePath = filePath;
            this.fromAssets = isFromAssets;
            // A null styles array becomes empty, so isBold and isItalic can search it without a
            // null check.
            this.styles = styles == null ? new String[ 0 ] : styles;
            this.originalPostScriptName = originalPostScriptName;
            
            Log.v (TAG, "FamilyName: " + this.familyName + ", filePath: " + filePath + ", fromAssets: " + isFromAssets);
        }

        public boolean isBold() {
            // The styles may come in any order. The match is exact and case-sensitive, so only
            // "bold" and "italic" in lowercase count.
            return Arrays.asList ( styles ).contains ( "bold" );
        }

        public boolean isItalic() {
            return Arrays.asList ( styles ).contains ( "italic" );
        }

        public boolean isBoldItalic() {
            // True only when both style names are present; a font that has just one of them is not
            // bold-italic.
            return isBold() && isItalic();
        }

        public String getPostScriptName() {
            return postScriptName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isFromAssets() {
            return fromAssets;
        }

        public String[] getStyles() {
            return styles;
        }

        public String getOriginalPostScriptName() {
            return originalPostScriptName;
        }

        @Override
        public String toString() {
            // The styles are joined with ", ", so a font with no styles prints as [].
            return String.format ( "MoaFont{%s, %s, %s, %b, [%s], original: %s}", 
                            getPostScriptName (), 
                            getFamilyName (), 
                            getFilePath (), 
                            isFromAssets (),
                            StringUtils.join ( getStyles (), ", " ),
                            getOriginalPostScriptName ()
                    );
        }
    }
}

package com.adobe.creativesdk.aviary.internal.headless.moa;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * STAND-IN for the native engine's font lookup: a Robolectric shadow of MoaFontProxy's native
 * methods. A font is the asset assets/fonts/&lt;PostScript name&gt;.ttf; its family is the name
 * before the '-' and its styles the words after it ("Sans-BoldItalic": Sans, bold and italic).
 */
@Implements( MoaFontProxy.class )
public class ShadowMoaFontProxy {

    @Implementation
    protected static MoaFontProxy.MoaFont createDefault() {
        return createFromPostScriptName( Moa.kMemeFontName );
    }

    @Implementation
    protected static MoaFontProxy.MoaFont createFromPostScriptName( String postScriptName ) {
        return createFromFamilyName( null, postScriptName );
    }

    @Implementation
    protected static MoaFontProxy.MoaFont createFromFamilyName( String familyName, String postScriptName ) {
        String path = "fonts/" + postScriptName + ".ttf";
        try {
            RuntimeEnvironment.getApplication().getAssets().open( path ).close();
        } catch ( IOException e ) {
            return null;
        }
        int dash = postScriptName.indexOf( '-' );
        String family = familyName != null ? familyName : dash < 0 ? postScriptName : postScriptName.substring( 0, dash );
        String[] styles = Arrays.stream( postScriptName.substring( dash + 1 ).split( "(?=\\p{Upper})" ) )
            .filter( word -> dash >= 0 && !word.isEmpty() )
            .map( word -> word.toLowerCase( Locale.ROOT ) )
            .sorted()
            .toArray( String[]::new );
        return MoaFontProxy.create( postScriptName, family, "assets/" + path, true, styles, postScriptName );
    }
}

/*
 * Creates tagged loggers that write to the Android log at info, verbose or debug level. A new
 * Logger object comes back on every call, with nothing cached.
 */
package com.adobe.android.common.log;

import android.util.Log;

public final class LoggerFactory {

    private LoggerFactory() {}

    public static Logger getLogger( String tag ) {
        return new Logger( tag );
    }

    /**
     * Writes formatted messages to {@link android.util.Log} under its tag. A message given without
     * arguments is written as it is.
     */
    public static final class Logger {

        private final String tag;

        Logger( String tag ) {
            this.tag = tag;
        }

        public void info( String format, Object... args ) {
            Log.i( tag, format( format, args ) );
        }

        public void verbose( String format, Object... args ) {
            Log.v( tag, format( format, args ) );
        }

        public void log( String format, Object... args ) {
            Log.d( tag, format( format, args ) );
        }

        private static String format( String format, Object[] args ) {
            // Skipping String.format when there are no arguments keeps a plain message containing
            // '%', such as "100%", from throwing a format exception.
            return args.length == 0 ? format : String.format( format, args );
        }
    }
}

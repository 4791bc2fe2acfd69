/*
 * Wraps text in double quotes; null becomes an empty pair of quotes.
 */
package com.zalratec.depend.filechooser.utils;

public class TextUtils {

    public static String quote(final String text) {
        return String.format("\"%s\"", text == null ? "" : text);
    }
}

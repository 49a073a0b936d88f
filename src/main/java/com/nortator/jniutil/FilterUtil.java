package com.nortator.jniutil;

/**
 * Text handed to the native side, which takes only characters of the Basic Multilingual Plane.
 */
public class FilterUtil {

    // Drops surrogates, so emoji and every other character outside the BMP are removed.
    public static String getFilteredText(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isSurrogate(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}

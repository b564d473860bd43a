package de.solnotor.bpc.opensearch.plugin.utils;

/**
 * Static helpers for plain Java strings.
 */
public class StringUtil {


    /**
     * Verifies if the given String is {@code null} or empty.
     *
     * @param value the String to check
     *
     * @return true if the provided String is {@code null} or has a length of 0; false otherwise
     */
    public static boolean isNullOrEmpty(String value) {
        // Only the empty string counts as empty; white space is kept as content.
        return value == null || value.isEmpty();
    }

}

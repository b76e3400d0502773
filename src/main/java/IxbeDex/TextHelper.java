/*
 * Static string helpers that treat null and empty text alike and fall back to a caller's default
 * instead of failing on blank input.
 */
package IxbeDex;

import java.util.regex.Matcher;

final class TextHelper {
    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String defaultIfEmpty(String text, String defaultValue) {
        return isNullOrEmpty(text) ? defaultValue : text;
    }

    static String replaceRegex(String text, String regex, String replacement) {
        // quoteReplacement makes $ and \ in the replacement literal, so "$1" is inserted as
        // written instead of as a group reference.
        return text.replaceAll(regex, Matcher.quoteReplacement(replacement));
    }

    /**
     * toInt(" 42 ", 0) gives 42; "4x" and "" both give the default.
     */
    static int toInt(String text, int defaultValue) {
        try {
            return isNullOrEmpty(text) ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Two nulls count as equal; null against any text does not.
     */
    static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    static boolean toBoolean(String text, boolean defaultValue) {
        // Only blank text gets the default: "yes" gives false, and "TRUE" gives true.
        return isNullOrEmpty(text) ? defaultValue : Boolean.parseBoolean(text.trim());
    }

    static String toText(Object value) {
        return value == null ? null : value.toString();
    }

    static String getErrorMessage(Exception e) {
        return e.getMessage();
    }
}

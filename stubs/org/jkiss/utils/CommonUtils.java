// Stand-in for the host program: value conversions.
package org.jkiss.utils;

public class CommonUtils {

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(toString(value));
    }

    /**
     * Numbers (JSON gives them as Double) and numeric text; anything else gives 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(toString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

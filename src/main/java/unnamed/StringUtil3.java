package unnamed;

/**
 * String checks, and fallbacks for values that may be missing.
 */
public class StringUtil3 {

    /**
     * Permit codes that give a non-admin user the store section of the work home page (the
     * store report permits 142 and 147).
     */
    public static final String[] shopPermits = {"142", "147"};

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True for null and "" only; whitespace counts as content.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns text, or defaultText when text is blank or the literal "null" a server sends for
     * a missing value.
     */
    public static String setText(String text, String defaultText) {
        if (isBlank(text) || "null".equalsIgnoreCase(text.trim())) {
            return defaultText;
        }
        return text;
    }

    /**
     * Returns text, or defaultText when text is null or empty.
     */
    public static String textIsNull(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }
}

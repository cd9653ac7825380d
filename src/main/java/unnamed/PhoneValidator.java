package unnamed;

import java.util.regex.Pattern;

/**
 * Input checks of the login, registration and profile screens: mainland mobile numbers, digits,
 * decimals, and names/passwords made of allowed characters only.
 */
public class PhoneValidator {

    /** 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern FLOAT = Pattern.compile("^\\d+\\.\\d+$");
    private static final Pattern DIGITS_LETTERS = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern HAN_DIGITS_LETTERS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    public static boolean isMobileNum(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * True when the text is one or more digits only.
     */
    public static boolean onlyIsNum(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    /**
     * True for a decimal number with a fraction part, e.g. "12.5".
     */
    public static boolean isfloat(String text) {
        return text != null && FLOAT.matcher(text).matches();
    }

    /**
     * True when the text is made of Latin letters and digits only.
     */
    public static boolean numAndAbc(String text) {
        return text != null && DIGITS_LETTERS.matcher(text).matches();
    }

    /**
     * True when the text is made of Chinese characters, Latin letters and digits only (no
     * spaces or symbols).
     */
    public static boolean hanAndNum(String text) {
        return text != null && HAN_DIGITS_LETTERS.matcher(text).matches();
    }
}

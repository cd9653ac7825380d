/*
 * Checks whether trimmed, non-null text looks like an email address: a local part, "@",
 * dot-separated domain labels and an alphabetic ending of two or more letters.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input.
 */
public class RegexUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}

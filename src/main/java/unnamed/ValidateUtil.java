package unnamed;

/**
 * Phone-number and verification-code checks of the bind-phone screen (same rules as
 * {@link PhoneValidator}).
 */
public class ValidateUtil {

    public static boolean isMobileNum(String text) {
        return PhoneValidator.isMobileNum(text);
    }

    public static boolean onlyIsNum(String text) {
        return PhoneValidator.onlyIsNum(text);
    }
}

package unnamed;

/**
 * Signature of the request data sent by Httpmanagers.
 */
public class SignatureUtils {

    /**
     * MD5 of the UTF-8 bytes of the data as 32 upper-case hex digits.
     */
    public static String md5Signature(String data) {
        return StringUtil.md5(data);
    }
}

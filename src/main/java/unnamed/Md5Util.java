package unnamed;

/**
 * MD5 signing of request parameter strings.
 */
public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes of the text as 32 upper-case hex digits.
     */
    public static String md5Signature(String text) {
        return StringUtil.md5(text);
    }
}

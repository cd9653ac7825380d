package unnamed;

import android.util.Base64;

/**
 * Base64 encoding of binary data (avatars, chat payloads) into one line of text.
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

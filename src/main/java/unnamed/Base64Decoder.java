package unnamed;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes Base64 text back to bytes; line breaks in the text are ignored.
 */
public class Base64Decoder {

    /**
     * @throws IOException when the text is not valid Base64
     */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 text", e);
        }
    }
}

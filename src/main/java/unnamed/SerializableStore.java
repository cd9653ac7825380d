package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base for stores that keep objects as text (for example in SharedPreferences): an object is
 * written with Java serialization and kept as Base64.
 */
public abstract class SerializableStore<T> {

    /**
     * Serializes the object (which must be Serializable) to Base64 text.
     */
    protected String serialize(T object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
            out.flush();
        } finally {
            out.close();
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reads back an object written by {@link #serialize}; null or empty text gives null.
     */
    @SuppressWarnings("unchecked")
    protected T deSerialization(String text) throws IOException, ClassNotFoundException {
        if (text == null || text.length() == 0) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("stored text is not Base64", e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }
}

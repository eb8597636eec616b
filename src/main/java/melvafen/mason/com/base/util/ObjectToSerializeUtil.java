/*
 * Turns Java serialization into lowercase hex text and back, with two hex digits per byte, high
 * nibble first. Every failure yields null rather than an exception.
 */
package melvafen.mason.com.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores serializable objects in preferences as hex text: getBytes serializes, bytesToHexString
 * encodes, getObject decodes and reads the object back (null when there is none or it can't be
 * read).
 */
public class ObjectToSerializeUtil {
    public static byte[] getBytes(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF keeps the sign bits from the shift out, e.g. the byte -1 (0xFF)
            // gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static Object getObject(String hex) {
        // Text that is too short or of odd length can't form whole bytes and yields null, as does
        // any non-hex character below.
        if (hex == null || hex.length() < 2 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // Rebuilds the byte, e.g. "ff" gives hi 15 and lo 15, and (15 << 4) | 15 = 255, which
            // casts to -1.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}

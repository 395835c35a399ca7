/*
 * Static helpers for an email check, reading a stream fully, SHA-256 hex digests and short counter
 * labels. Both hash methods pass their digest to toHex, which turns each byte into two lower-case
 * hex digits, so a non-null hash is always 64 characters. Hashing failures are logged and returned
 * as null instead of thrown.
 */
package com.quavovio.android.utils;

import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads the stream to its end. The stream is left open.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at the end and may fill only part of the buffer, so just len bytes
        // are copied each time.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes, or null when the digest is not available.
     */
    public static String getStringSHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes("UTF-8") declares UnsupportedEncodingException, a kind of IOException,
            // which is why IOException is caught here.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * Lower-case hex SHA-256 of the file content, or null when the file cannot be read.
     */
    public static String getFileSHA256(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                // The file passes through the digest 8 KB at a time, so it is never held in memory
                // whole.
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Formatter prints a negative byte as its unsigned value, so -1 gives ff, and %02x
            // pads 10 to 0a.
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }

    /**
     * Short form of a counter: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M".
     */
    public static String formatNumber(int number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        // Floor of the base-1000 logarithm: 1500 gives 1 (K) and 2000000 gives 2 (M).
        int exp = (int) (Math.log(number) / Math.log(1000));
        DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        double value = number / Math.pow(1000, exp);
        // Handles rounding up to the next unit: 999999 gives exp 1 and 999.999, which formats as
        // 1000, so exp becomes 2 and the result is 1M.
        if (Double.parseDouble(format.format(value)) >= 1000) {
            exp++;
            value = number / Math.pow(1000, exp);
        }
        // Index exp-1 picks K, M or G; the largest int, 2147483647, gives exp 3 and 2.1G.
        return format.format(value) + "KMG".charAt(exp - 1);
    }
}

/*
 * Converts byte arrays to and from lowercase hexadecimal text, two characters per byte.
 */
package com.quavovio.android.network.amazon.util;

import java.util.Locale;

/**
 * Binary utility functions.
 */
public class BinaryUtils {
    // Converts byte array to hex
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // A negative byte is sign-extended, e.g. (byte) 0x80 gives "ffffff80"; keeping the
            // last two characters gives "80".
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                sb.append("0");
            } else if (hex.length() == 8) {
                hex = hex.substring(6);
            }
            sb.append(hex);
        }
        return  sb.toString().toLowerCase(Locale.getDefault());
    }

    public static byte[] fromHex(String hexData) {
        // Each pair of characters makes one byte, so "0aff" becomes {0x0a, (byte) 0xff}.
        byte[] result = new byte[(hexData.length() + 1) / 2];
        String hexNumber;
        int stringOffset = 0;
        int byteOffset = 0;
        while (stringOffset < hexData.length()) {
            hexNumber = hexData.substring(stringOffset, stringOffset + 2);
            stringOffset += 2;
            result[byteOffset++] = (byte) Integer.parseInt(hexNumber, 16);
        }
        return result;
    }
}

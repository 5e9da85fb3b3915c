/*
 * Encodes a string's UTF-8 bytes as two lowercase hex digits per byte, and decodeHex reverses the
 * process. Within each byte the nibbles are swapped, and the original high nibble is XORed with a
 * position key. The key for byte n is n % 7 + 1, cycling from 1 to 7, so both methods count bytes
 * from zero.
 */
package com.valtavo.base.helper;

public class StringHexCodec {
    public static String encodeHex(String s) {
        try {
            StringBuffer sb = new StringBuffer();
            byte[] arr = s.getBytes("utf-8");
            int d_byte, encry_byte;
            int len = arr.length;
            char ZERO = '0';
            for (int i = 0; i < len; i++) {
                final byte base = (byte) (i % 7 + 1);
                d_byte = arr[i];
                byte reserveZero = (byte) (d_byte << 4 & 0xF0);
                // The output byte is (low nibble << 4) | (high nibble ^ key). For 'A' (0x41) at
                // index 0 the key is 1, which gives 0x15, written as "15".
                encry_byte = (byte) ((base ^ ((d_byte >> 4) & 0x0F)) ^ reserveZero);

                // A zero low nibble leaves a value under 0x10, which toHexString writes as one
                // digit, so a 0 is prepended to keep two digits.
                if (reserveZero == 0) {
                    sb.append(ZERO);
                    sb.append(Integer.toHexString(encry_byte & 0xFF));
                } else {
                    sb.append(Integer.toHexString(encry_byte & 0xFF));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decodeHex(String hexString) {
        try {
            byte[] arr = hexString.getBytes();
            int i, d_byte, encry_byte;
            int len = arr.length;
            byte[] result = new byte[len >> 1];
            int n = 0;
            i = 0;
            while (i < len) {
                final byte base = (byte) (n % 7 + 1);
                // Only lowercase a-f are read as letters. The first digit is the original low
                // nibble.
                byte d1 = (byte) (((arr[i] >= '0') && (arr[i] <= '9')) ? (arr[i] - '0') : (arr[i] - 'a' + 10));
                i++;
                byte d2 = (byte) (((arr[i] >= '0') && (arr[i] <= '9')) ? (arr[i] - '0') : (arr[i] - 'a' + 10));

                //decode
                encry_byte = (byte) ((d2 & 0x0F) ^ base);
                d_byte = (byte) (encry_byte << 4);
                result[n] = (byte) (d1 ^ d_byte);

                i++;
                n++;
            }
            return new String(result, "utf-8");
        } catch (Exception e) {
            // Any exception, including an odd-length input reading past the end, makes this return
            // an empty string.
            e.printStackTrace();
            return "";
        }

    }
}

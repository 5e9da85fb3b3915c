/*
 * Derives a device identifier. It joins a fixed "imei" literal, the Android ID, the MAC address
 * and a 15-digit build signature, then hashes the result with MD5 into 32 uppercase hex
 * characters. The same inputs on the same device always give the same id. If MD5 cannot be
 * obtained, the result is an empty string.
 */
package com.valtavo.allconnect.server;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;

import java.security.MessageDigest;

public class DeviceIdGenerator {

    public static String generateDeviceId(){
        String uniqueIdStr = "";
        String imeiStr = "imei";
        String sn = DeviceUtils.getAndroidID();
        String macAddr = "macAddress";
        try {
            // If the MAC lookup throws, the literal default stays in place so an id can still be
            // built.
            macAddr = DeviceUtils.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signature = buildDeviceSignature();
        uniqueIdStr = imeiStr + sn + macAddr + signature;

        String resultString = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(uniqueIdStr.getBytes(), 0, uniqueIdStr.length());
            byte md[] = messageDigest.digest();
            for (int i = 0; i < md.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and then "ff",
                // not a negative value.
                int val = md[i] & 0xff;
                // Bytes below 0x10 get a leading zero, so each byte gives two digits.
                if (val < 0x10)
                    resultString += "0";
                resultString += Integer.toHexString(val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a hashing failure resultString is still empty, so an empty string is returned.
        return resultString.toUpperCase();
    }

    // One digit per build property: its length modulo 10
    private static String buildDeviceSignature() {
        // Each property adds one digit. A 12-character value adds "2" and a 7-character value adds
        // "7", so the 15 properties give 15 digits.
        String buildSignature = "";
        buildSignature += Build.BOARD.length() % 10;
        buildSignature += Build.BRAND.length() % 10;
        buildSignature += Build.CPU_ABI.length() % 10;
        buildSignature += Build.DEVICE.length() % 10;
        buildSignature += Build.DISPLAY.length() % 10;
        buildSignature += Build.HOST.length() % 10;
        buildSignature += Build.ID.length() % 10;
        buildSignature += Build.MANUFACTURER.length() % 10;
        buildSignature += Build.MODEL.length() % 10;
        buildSignature += Build.PRODUCT.length() % 10;
        buildSignature += Build.TAGS.length() % 10;
        buildSignature += Build.TYPE.length() % 10;
        buildSignature += Build.USER.length() % 10;
        buildSignature += Build.FINGERPRINT.length() % 10;
        buildSignature += Build.HARDWARE.length() % 10;
        return buildSignature;
    }

}

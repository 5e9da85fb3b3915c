/*
 * Reads a whole asset file into a string.
 */
package com.valtavo.base.helper;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAssetText(String assetName) {

        String content = null;
        try {
            InputStream is = Utils.getApp().getAssets().open(assetName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            // Copies the stream in 1024-byte chunks until read returns -1.
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // The bytes are decoded with the platform default charset.
            content = new String(outputStream.toByteArray());
            is.close();
            outputStream.close();
        } catch (IOException e) {
            // If opening or reading throws an IOException, the error is printed and null is
            // returned.
            e.printStackTrace();
        }

        return content;
    }
}

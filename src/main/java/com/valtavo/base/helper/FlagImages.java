/*
 * Supplies country flag bitmaps from the flags/ asset folder, along with country display names.
 * The names come from a map that is built once when the class loads and is looked up by ISO
 * country code. loadFlag decodes a flag and falls back to a default image. loadFlagSafe has no
 * fallback; it decodes the flag and passes it through padToSquare, which puts it on a transparent
 * square canvas.
 */
package com.valtavo.base.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlagImages {

    public static Bitmap padToSquare(Bitmap input) {
        int max;
        if (input.getWidth() > input.getHeight()) {
            max = input.getWidth();
        } else {
            max = input.getHeight();
        }

        // The square's side is the longer edge plus a 4dp margin. For a 60x40 bitmap with an 8px
        // margin, the side is 68.
        int pad = SizeUtils.dp2px(4);
        Bitmap square = Bitmap.createBitmap(max + pad, max + pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so the margin draws nothing.
        canvas.drawARGB(0, 0, 0, 0);
        // The image is drawn pad/2 from the left and centered vertically. For the 60x40 case it
        // lands at (4, 14).
        canvas.drawBitmap(input, pad / 2, (square.getHeight() - input.getHeight()) / 2, paint);

        return square;
    }

    /**
     * Filled when the class loads, so the names are in the default locale at that moment.
     */
    public static Map<String, String> COUNTRY_NAMES = buildCountryNames();

    public static String getCountryName(String countryCode) {
        // Returns null for any code that no available locale carries.
        return COUNTRY_NAMES.get(countryCode);
    }

    private static Map<String, String> buildCountryNames() {
        Map<String, String> countryNames = new HashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String iso = locale.getCountry();
            if (iso == null || iso.length() == 0) {
                continue;
            }
            // Several locales share one country, and the last locale visited sets the display
            // name.
            countryNames.put(iso, locale.getDisplayCountry());
        }
        return countryNames;
    }

    /**
     * Falls back to flags/DEFAULT.png if the flag is missing, and returns null if that also fails.
     * Each stream is closed once decoded.
     */
    public static Bitmap loadFlag(String iso) {
        Bitmap flag;
        try {
            InputStream in = Utils.getApp().getAssets().open("flags" + File.separator + iso + ".png");
            flag = BitmapFactory.decodeStream(in);
            CloseUtils.closeIOQuietly(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            try {
                InputStream in = Utils.getApp().getAssets().open("flags" + File.separator + "DEFAULT" + ".png");
                flag = BitmapFactory.decodeStream(in);
                CloseUtils.closeIOQuietly(in);
            } catch (Exception e) {
                e.printStackTrace();
                flag = null;
            }
        }
        return flag;
    }

    /**
     * Unlike loadFlag, this has no default fallback: a missing asset prints the error and gives
     * null. The finally block closes the stream on every path.
     */
    public static Bitmap loadFlagSafe(String iso) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = Utils.getApp().getAssets().open("flags" + File.separator + iso + ".png");
            bitmap = ImageUtils.getBitmap(in);
            bitmap = padToSquare(bitmap);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            CloseUtils.closeIOQuietly(in);
        }
        return bitmap;
    }
}

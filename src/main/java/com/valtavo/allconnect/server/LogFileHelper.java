/*
 * Reads and writes one log file, ss.log, in the app cache directory. Each write adds one line
 * starting with a local "yyyy-MM-dd HH:mm:ss" timestamp. The boolean chooses whether the line is
 * appended or replaces the whole file.
 */
package com.valtavo.allconnect.server;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogFileHelper {

    public static String readLog() {
        return FileIOUtils.readFile2String(new File(Utils.getApp().getCacheDir(), "ss.log"));
    }

    public static void writeLog(String msg, boolean appendToLastLine) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String timestamp = TimeUtils.millis2String(Calendar.getInstance().getTimeInMillis(), format);
        FileIOUtils.writeFileFromString(new File(Utils.getApp().getCacheDir(), "ss.log"), timestamp + " " + msg + "\n", appendToLastLine);
    }
}

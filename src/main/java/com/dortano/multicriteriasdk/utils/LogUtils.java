/*
 * Static logging facade. When a LogListener is installed, each message goes to the listener and is
 * also appended as a timestamped line to a log file under the application's external cache
 * directory. Without a listener, messages go to android.util.Log only when isDebug is true. The
 * single-argument overloads use TAG. File output needs the SDK application set and either storage
 * permission granted; write errors are printed and never thrown to callers.
 */
package com.dortano.multicriteriasdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log Manager
 */
public class LogUtils {
    /**
     * When non-null it replaces Logcat output entirely and turns on file logging; setting it back
     * to null restores isDebug-gated Logcat.
     */
    public static LogListener mLogListener;
    public final static String TAG = "multicriteria";
    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    /**
     * Consulted only when no listener is installed.
     */
    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }
    public static void e(String msg) {
        e(TAG,msg);
    }
    public static void i(String msg) {
        i(TAG,msg);
    }
    public static void v(String msg) {
        v(TAG,msg);
    }
    public static void w(String msg) {
        w(TAG,msg);
    }
/**************************************************************************************/

    private static String MYLOG_PATH_SDCARD_DIR ;
    private static final String MYLOG_FILE_NANE = "Log.txt";
    private static File file;
    private static File fileDirs;
    //记录log的时间
    private static final SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Each line reads timestamp, type letter, tag and text, separated by four spaces each, e.g.
     * "2000-01-01 10:00:00    d    multicriteria    hello".
     */
    private static void writeLogtoFile(String myType, String tag, String text) {

        try {
            if(MulticriteriaSDKManager.getApplication()==null)return;
            // Either of the two storage permissions is enough to enable file output.
            if (ContextCompat.checkSelfPermission(MulticriteriaSDKManager.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MulticriteriaSDKManager.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                MYLOG_PATH_SDCARD_DIR =  MulticriteriaSDKManager.getApplication().getExternalCacheDir() + "/BleLog";
                Date nowtime = new Date();
                String needWriteFiel = myLogSdf.format(nowtime);
                String needWriteMessage = needWriteFiel + "    " + myType + "    " + tag + "    " + text;

                // The directory and file objects are created on the first write and reused after
                // that, so the path computed above only matters the first time.
                if (fileDirs == null)
                    fileDirs = new File(MYLOG_PATH_SDCARD_DIR);
                if (!fileDirs.exists()) {
                    fileDirs.mkdirs();
                }

                if (file == null)
                    file = new File(fileDirs, "Dortano_SDK_"+ MYLOG_FILE_NANE);
                //超过1M 情况
                long filesize = 0;
                // Size is measured in KB, so a file of 1024 KB (1 MB) or more is deleted and later
                // writes start a new file.
                if (file.exists()) {
                    filesize = file.length() / 1024;
                    if (filesize >= 1024) {
                        file.delete();
                    }
                }
                if (filesize < 1025) {
                    // Append mode keeps earlier lines in the file.
                    FileWriter filerWriter = new FileWriter(file, true);
                    BufferedReader bufReader = new BufferedReader(new FileReader(file));
                    bufReader.close();
                    BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                    bufWriter.write(needWriteMessage);
                    bufWriter.newLine();
                    bufWriter.close();
                    filerWriter.close();
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed so a logging call cannot fail its caller.
            e.printStackTrace();
        }
    }

    /**************************************************************************************/
    /**
     * debug log
     *
     * @param tag
     * @param text
     */
    public static void d(String tag, String text) {
        // With a listener, both the listener and the file get the message and Logcat is skipped
        // even when isDebug is true.
        if (mLogListener != null) {
            mLogListener.d(tag, text);
            writeLogtoFile("d",tag,text);
        } else {
            if (isDebug) Log.d(tag, text);
        }

    }

    /**
     * error log
     *
     * @param tag
     * @param text
     */
    public static void e(String tag, String text) {

        if (mLogListener != null) {
            mLogListener.e(tag, text);
            writeLogtoFile("e",tag,text);
        } else {
            if (isDebug) Log.e(tag, text);
        }
    }

    /**
     * info log
     *
     * @param tag
     * @param text
     */
    public static void i(String tag, String text) {
        if (mLogListener != null) {
            mLogListener.i(tag, text);
            writeLogtoFile("i",tag,text);
        } else {
            if (isDebug) Log.i(tag, text);
        }
    }

    /**
     * verbose log
     *
     * @param tag
     * @param text
     */
    public static void v(String tag, String text) {
        if (mLogListener != null) {
            mLogListener.v(tag, text);
            writeLogtoFile("v",tag,text);
        } else {
            if (isDebug) Log.v(tag, text);
        }
    }

    /**
     * warn log
     *
     * @param tag
     * @param text
     */
    public static void w(String tag, String text) {
        if (mLogListener != null) {
            mLogListener.w(tag, text);
            writeLogtoFile("w",tag,text);
        } else {
            if (isDebug) Log.w(tag, text);
        }
    }

    /**
     * Receives every message with its tag once installed as mLogListener.
     */
    public interface LogListener extends NoProguard {
        void d(String tag, String log);
        void e(String tag, String log);
        void i(String tag, String log);
        void v(String tag, String log);
        void w(String tag, String log);
    }
}

/*
 * Static logger that sends each message to the matching android.util.Log call, picked by a
 * one-character level, and, when writeToFile is on, also appends a timestamped line to a text file
 * for the day. The five public level methods and logException all funnel into the private log
 * method, which does nothing while logEnabled is false. The settings and both date formatters are
 * static fields shared by every caller.
 */
package cn.zalleren;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes to LogCat and LogFile
 */
public class AppLogger {
    // Set Default Log Level
    private static char defaultLevel = 'v'; // v:verbose, d:debug, i:info, w:warn, e:error
    // Enable or Disable Logging
    private static Boolean logEnabled = true;
    // Enable or Disable Writing to File
    private static Boolean writeToFile = false;
    // Days subtracted from today when picking the log file to delete
    private static int dayOffset = 0;
    // Log filename prefix. File Format = [prefix]YYYY-MM-DD.txt
    private static String logFilePrefix = "MyLog";
    // Directory to store log files; writing there needs the
    // WRITE_EXTERNAL_STORAGE permission
    private static String logDirectory = "/sdcard/";

    /**
     * Gives each file line its leading timestamp: four-digit year, month and day, then 24-hour
     * time to the second.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Day-only pattern used in file names, so every line written on the same calendar day goes
     * into one file.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * Deletes the log file.
     */
    public static void deleteOldLogs() {
        // getLogDate moves today back by dayOffset days, so with the default of 0 this names
        // today.
        String date = dateFormat.format(getLogDate());
        File file = new File(logDirectory, date + logFilePrefix);
        // The result of delete is not checked, so a delete that fails does so silently.
        if (file.exists()) {
            file.delete();
        }
    }

    // Logs each stack trace element and the message of the exception
    public static void logException(Exception exception) {
        // Each stack frame is logged as its own error line, top frame first, followed by the
        // message, all with a null tag; any exception thrown here, such as from a null argument,
        // is swallowed.
        try {
            StackTraceElement[] trace = exception.getStackTrace();
            for (StackTraceElement obj : trace) {
                log(null, obj.toString(), 'e');
            }
            log(null, exception.getMessage(), 'e');
        } catch (Exception e) {

        }
    }

    /**
     * The five level wrappers differ only in the character they pass; _className becomes the
     * LogCat tag and the class field of a file line.
     */
    public static void logWarning(String _className, String message) {
        log(_className, message, 'w');
    }

    public static void logVerbose(String _className, String message) {
        log(_className, message, 'v');
    }

    public static void logInfo(String _className, String message) {
        log(_className, message, 'i');
    }

    public static void logDebug(String _className, String message) {
        log(_className, message, 'd');
    }

    public static void logError(String _className, String message) {
        log(_className, message, 'e');
    }

    // level: the type of message to be written
    private static void log(String _className, String message, char level) {
        if (logEnabled) {
            if ('e' == level) {
                Log.e(_className, message);
            } else if ('i' == level) {
                Log.i(_className, message);
            } else if ('w' == level) {
                Log.w(_className, message);
            } else if ('d' == level) {
                Log.d(_className, message);
            } else {
                Log.v(_className, message);
            }

            // The file write runs synchronously on the calling thread after the LogCat call,
            // opening and closing the file for every line.
            if (writeToFile) {
                writeLine(String.valueOf(level), _className, message);
            }
        }
    }

    private static void writeLine(String _level, String _className, String message) {
        try {
            // A single Date feeds both formats, so the file chosen and the line's timestamp agree
            // even across midnight.
            Date now = new Date();
            String date = dateFormat.format(now);
            String time = timeFormat.format(now);

            // Fields are joined by single spaces, so a null tag becomes the text null, e.g. the
            // time, then e null boom.
            String logLine = time + " " + _level + " " + _className + " " + message;

            File file = new File(logDirectory, logFilePrefix + date + ".txt");
            // The true argument opens the file in append mode, so earlier lines of the day are
            // kept.
            FileWriter writer = new FileWriter(file, true);
            BufferedWriter out = new BufferedWriter(writer);
            out.write(logLine);
            out.newLine();
            out.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Date getLogDate() {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // The Calendar is lenient, so a day below 1 rolls back into the previous month, e.g. the
        // 3rd minus 5 lands five days earlier.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - dayOffset);
        return cal.getTime();
    }
}

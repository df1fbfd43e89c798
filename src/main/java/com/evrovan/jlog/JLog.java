/*
 * One shared instance holds all settings; init sets its log directory and returns it so that
 * setters can be chained. Each static logging call goes through log, which prints to logcat while
 * debug is on. It appends a line to the current segment's file only when file writing is on, a
 * directory is known and the level is in the file level list. writeFile is synchronized, so lines
 * from different threads do not interleave.
 */
package com.evrovan.jlog;

import android.content.Context;
import android.util.Log;

import com.evrovan.jlog.constant.LogLevel;
import com.evrovan.jlog.constant.LogSegment;
import com.evrovan.jlog.constant.ZoneOffset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日志工具：输出到 logcat，并按级别与时间段写入日志目录中的文件（LogUploader 打包上传这些文件）。
 */
public final class JLog {
    private static final String DEFAULT_TAG = "JLog";
    private static final JLog INSTANCE = new JLog();

    private boolean debug = true;
    /**
     * Off by default, and the level list starts empty, so nothing reaches disk until
     * writeToFile(true) and setLogLevelsForFile are both called.
     */
    private boolean writeToFile;
    private List<LogLevel> logLevelsForFile = new ArrayList<>();
    private String logDir;
    private LogSegment logSegment = LogSegment.TWENTY_FOUR_HOURS;
    private String charset = "UTF-8";
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private ZoneOffset zoneOffset = ZoneOffset.P0800;

    private JLog() {
    }

    public static JLog init(Context context) {
        // A directory already set is kept, so repeated init calls do not override it, nor a
        // setLogDir made before them; a null context leaves it null.
        if (INSTANCE.logDir == null && context != null && context.getFilesDir() != null) {
            INSTANCE.logDir = new File(context.getFilesDir(), "jlog").getAbsolutePath();
        }
        return INSTANCE;
    }

    public JLog setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public JLog writeToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    public JLog setLogLevelsForFile(List<LogLevel> levels) {
        // Copies the list, so later changes to the caller's list have no effect; a null list
        // throws.
        this.logLevelsForFile = new ArrayList<>(levels);
        return this;
    }

    public JLog setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public JLog setLogSegment(LogSegment logSegment) {
        this.logSegment = logSegment;
        return this;
    }

    public JLog setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public JLog setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public JLog setZoneOffset(ZoneOffset zoneOffset) {
        this.zoneOffset = zoneOffset;
        return this;
    }

    public static void d(String tag, String msg) {
        INSTANCE.log(LogLevel.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        INSTANCE.log(LogLevel.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        INSTANCE.log(LogLevel.INFO, tag, msg);
    }


    public static void e(String tag, String msg) {
        INSTANCE.log(LogLevel.ERROR, tag, msg);
    }

    private void log(LogLevel level, String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        String text = String.valueOf(msg);
        if (debug) {
            switch (level) {
                case DEBUG: Log.d(tag, text); break;
                case WARN: Log.w(tag, text); break;
                case ERROR: Log.e(tag, text); break;
                // INFO and any other level go to Log.i.
                default: Log.i(tag, text); break;
            }
        }
        // Logcat and file output are decided separately, so turning debug off does not stop file
        // writing.
        if (writeToFile && logDir != null && logLevelsForFile.contains(level)) {
            writeFile(level, tag, text);
        }
    }

    /**
     * One file per segment: its name is the start of the segment, in the configured time zone; a day's segment is named
     * by its date alone (yyyy-MM-dd.log), as StorageHelper's readers compute it.
     */
    private synchronized void writeFile(LogLevel level, String tag, String msg) {
        // An id such as GMT+08:00 gives a fixed-offset zone, so the offset is the same all year.
        TimeZone zone = TimeZone.getTimeZone(zoneOffset.getId());
        long now = System.currentTimeMillis();
        long segmentMillis = logSegment.getHours() * 3600_000L;
        // Rounds down to the segment start in local time. Example with six-hour segments at
        // GMT+08:00: 10:30 UTC is 18:30 local; integer division leaves 18:00 local; subtracting
        // the offset gives 10:00 UTC, so the file is named with the date and _18. For 24 hours the
        // same steps land on local midnight.
        long start = (now + zone.getOffset(now)) / segmentMillis * segmentMillis - zone.getOffset(now);
        // Only the 24-hour segment leaves the hour out of the name, so changing the segment length
        // starts new files under a different naming pattern.
        SimpleDateFormat name = new SimpleDateFormat(logSegment == LogSegment.TWENTY_FOUR_HOURS ? "yyyy-MM-dd" : "yyyy-MM-dd_HH",
                Locale.US);
        name.setTimeZone(zone);
        SimpleDateFormat time = new SimpleDateFormat(timeFormat, Locale.CHINA);
        time.setTimeZone(zone);
        File dir = new File(logDir);
        // If the directory cannot be made, the line is left out of the file without any error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, name.format(new Date(start)) + ".log");
        // Opens in append mode and closes after each line, so every line is flushed at once; an
        // unknown charset name raises UnsupportedEncodingException, an IOException handled below.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), charset)) {
            out.write(time.format(new Date(now)) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Failures go straight to Log.e rather than through log, so they cannot recurse into
            // writeFile.
            Log.e(DEFAULT_TAG, "write log failed: " + e.getMessage());
        }
    }
}

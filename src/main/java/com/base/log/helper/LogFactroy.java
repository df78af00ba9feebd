/*
 * Builds log and crash file names, formats header, line and crash text, and appends log lines to a
 * small rotating set of files under the log root. logToFile is the entry point. It deletes entries
 * whose names fail isLogFileNameValid, counts what is left, and picks a target file by comparing
 * the count and total size with FILE_MAX_NUM and BASE_SIZE. It then appends one formatted line.
 * Whenever a new file is started, the buildSysInfoLog header is put in front of that line. The
 * millisecond stamps that createLogFilePath puts into names are what getLeastOrOldestLogFile later
 * parses to find the newest or oldest file.
 */
package com.base.log.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.utils.AppUtils;
import com.base.utils.FilePathHelper;
import com.base.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 负责 构建创建crash文件名 判断crash文件名是否合法 构建需要输出的日志信息 保存到文件
 */
public class LogFactroy {

    private static final String TAG = "LogFactroy";
    
    // 日志文件，最多为3个
    public static final int FILE_MAX_NUM = 3;

    /**
     * Sizes are in K, so 341 × 1024 = 349,184 bytes.
     */
    public static final long BASE_UNIT = 1024;

    // 单个日志文件大小基准，单位：k
    public static final long BASE_SIZE = 341L;

    /**
     * 日志存储的根目录
     * 
     * @return
     */
    public static String getLogRootPath() {
        return FilePathHelper.getLogPath();
    }

    /**
     * 构建日志文件路径
     * 
     * @return
     */
    public static String createLogFilePath() {
        String crashRootPath = getLogRootPath();
        if (TextUtils.isEmpty(crashRootPath)) {
            return "";
        }

        // The pattern uses hh, a 12-hour clock with no AM/PM marker, so the readable part alone
        // can repeat within a day. The millisecond suffix after the last underscore keeps names
        // apart and is the number that getLeastOrOldestLogFile compares.
        long l = System.currentTimeMillis();
        String fileName = crashRootPath + "/"
                + new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss").format(
                        Long.valueOf(l)).toString() + "_" + l
                + ".log";
        return fileName;
    }

    /**
     * 构建crash文件路径
     * 
     * @return
     */
    public static String createCrashFilePath() {
        // Same naming scheme as createLogFilePath, but in the crash directory and ending in
        // .crash, which isLogFileNameValid rejects.
        String crashRootPath = FilePathHelper.getCrashPath();
        if (TextUtils.isEmpty(crashRootPath)) {
            return "";
        }

        long l = System.currentTimeMillis();
        String fileName = crashRootPath + "/"
                + new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss").format(
                        Long.valueOf(l)).toString() + "_" + l
                + ".crash";

        return fileName;
    }

    public static boolean isLogFileNameValid(String fileName) {
        // Only the .log ending and a minimum length of seven characters are checked, not the
        // stamp. A name like "abc.log" passes here, yet its stamp cannot be parsed in
        // getLeastOrOldestLogFile.
        if (!TextUtils.isEmpty(fileName) && fileName.length() >= 7
                && fileName.endsWith(".log")) {
            return true;
        }

        Log.d(TAG, "isLogFileNameValid:false");
        return false;
    }

    /**
     * 构建第一次创建日志信息
     */
    public static String buildSysInfoLog(Context context, String lineBreak) {
        // Header placed only at the top of a newly started log file: current date, AppUtils system
        // info and LogSettings.userName, closed by a separator line.
        StringBuffer sb = new StringBuffer();
        sb.append(new Date().toString()).append(lineBreak);
        sb.append(AppUtils.buildSystemInfo(context)).append(lineBreak);
        sb.append("username:" + LogSettings.userName).append(lineBreak);
        sb.append("#--------------------------info end----------------------------------#").append(lineBreak);
        return sb.toString();
    }

    /**
     * 构建一行日志信息 时间日期 级别信息 TAG 信息
     * 
     * @param level
     * @param tag
     * @param msg
     * @return
     */
    public static String buildLineLog(int level, String tag, String msg,
            String lineBreak) {
        // Produces "date letter tag:msg" plus lineBreak. For example, Log.WARN, tag "Net" and msg
        // "timeout" give "<date> W Net:timeout". An unknown level leaves the letter empty, so two
        // spaces follow the date.
        Long l = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS")
                .format(Long.valueOf(l));
        StringBuffer sb = new StringBuffer();
        sb.append(date).append(" ").append(getLevelTag(level)).append(" ")
                .append(tag).append(":").append(msg).append(lineBreak);
        return sb.toString();

    }

    public static String buildCrashLog(String stackTrace,
            ArrayList<WeakReference<Activity>> weakActivities) {
        // Crash text uses a fixed "\n" rather than getLineSeparator, and the stack trace follows
        // the AndroidRuntime marker with no break in between.
        StringBuffer sb = new StringBuffer();
        sb.append("#").append(new Date().toString()).append("\n");
        sb.append("#-------AndroidRuntime-------").append(stackTrace)
                .append("\n");
        sb.append("#-------activity_stack-------").append("\n");
        sb.append(buildActivityStack(weakActivities));
        sb.append("#").append("end");
        return sb.toString();
    }

    private static String buildActivityStack(
            ArrayList<WeakReference<Activity>> weakActivities) {
        StringBuilder sbStack = new StringBuilder();
        // weakActivities must be non-null, since size() is called on it first.
        int size = weakActivities.size();
        if (size == 0) {
            return "";
        }

        // Every slot gets its index and a newline, so a cleared or null reference still shows as
        // an empty numbered line and the numbers match list positions.
        for (int i = 0; i < size; i++) {
            sbStack.append(i + ":");
            WeakReference<Activity> weakActivity = weakActivities.get(i);
            if (weakActivity != null && weakActivity.get() != null) {
                sbStack.append(weakActivity.get().toString());
            }

            sbStack.append("\n");
        }

        return sbStack.toString();
    }

    /**
     * 将日志写入文件中 1. 处理SD卡根目录 2. 处理根目录下文件的开关
     * 
     * @param context
     * @param tag
     * @param msg
     * @param level
     */
    public static void logToFile(Context context, String tag, String msg,
            int level) {

        // Returns without writing when the SD card is unavailable, the root path is empty or the
        // context is null.
        if (!AppUtils.isSDCardAvailable()
                || TextUtils.isEmpty(getLogRootPath()) || context == null) {
            Log.d(TAG, "log2File,param error.");
            return;
        }

        try {
            Log.d(TAG, "log2File,LogFactroy.getLogRootPath():"
                    + getLogRootPath());
            File rootDir = new File(getLogRootPath());
            File dstFile = null;
            // log_Num stays 0 whenever a fresh file must be started; otherwise it holds the count
            // of valid log files found.
            int log_Num = 0;
            if (!rootDir.exists()) {
                Log.d(TAG, "log2File,rootDir not exist..");
                rootDir.mkdirs();
                Log.d(TAG, "log2File,rootDir createNewFile..");
                log_Num = 0;
            } else {
                // 检查根目录下的文件名，如果有非法的，删除
                String[] strLogFiles = rootDir.list();

                Log.d(TAG, "log2File,rootDir has file:" + strLogFiles);

                if (strLogFiles != null && strLogFiles.length != 0) {
                    for (int i = 0; i < strLogFiles.length; i++) {
                        // Any entry not named like a log file is passed to FileUtils.delete, so
                        // the later count and size sum see only log files.
                        if (!isLogFileNameValid(strLogFiles[i])) {
                            File f = new File(rootDir.getPath() + "/"
                                    + strLogFiles[i]);
                            Log.d(TAG,
                                    "log2File,path:" + rootDir.getPath() + "/"
                                            + strLogFiles[i]);
                            FileUtils.delete(f);
                            Log.d(TAG, "log2File,delete:" + strLogFiles[i]);
                        }
                    }

                    // 重新获得根目录文件
                    File[] files = rootDir.listFiles();

                    // More than FILE_MAX_NUM files means the set is out of bounds, so the whole
                    // root directory is handed to FileUtils.delete and the count restarts at 0.
                    if (files != null && files.length > FILE_MAX_NUM) {
                        // 大于3个，删除所有的日志文件,重新创建一个
                        Log.d(TAG, "log2File,last files num:" + files.length);

                        FileUtils.delete(rootDir);
                        log_Num = 0;

                    } else if (files == null || files.length == 0) {
                        // 0个，直接新建
                        log_Num = 0;
                        Log.d(TAG, "log2File,last files num:0");
                    } else {
                        // 1到3个，记录文件数
                        Log.d(TAG, "log2File,last files num:" + files.length);
                        log_Num = files.length;
                    }
                } else {
                    log_Num = 0;
                }
            }

            // 以上保证的是根目录的状态，

            // 可以写下一个文件，所以文件创建好了
            String strLogString = buildLineLog(level, tag, msg,
                    getLineSeparator());

            if (log_Num == 0) {
                dstFile = createNewFile();
                Log.d(TAG, "log2File,create 1file.");
                strLogString = addSysInfoToMsg(strLogString, context);
            } else {
                // 根据文件个数和总大小判断是否需要新建文件
                String[] strFiles = rootDir.list();
                // getFilesSize returns 0 on any read error, and with 0 every size check below
                // fails, so the line is appended to the newest file.
                final long l = getFilesSize(rootDir.listFiles());
                // At 349,184 bytes per file, a new file is started when 1 file reaches 349,184
                // bytes or 2 files total 698,368. With 3 or more files totalling 1,047,552, the
                // oldest is deleted first. For example, 2 files of 300,000 and 400,000 bytes start
                // a third file, while 3 files totalling 900,000 keep appending to the newest.
                if (strFiles != null && (strFiles.length >= FILE_MAX_NUM)
                        && l >= BASE_UNIT * BASE_SIZE * FILE_MAX_NUM) {
                    // 3个文件，大小超过了阈值，则删除最以前的那一个，新建
                    Log.d(TAG, "log2File,size beyond limit.");

                    deleteOldestFile(strFiles, rootDir.getPath());
                    Log.d(TAG, "log2File,deleteOldestFile..");

                    dstFile = createNewFile();
                    Log.d(TAG, "log2File,create 3file..");

                    strLogString = addSysInfoToMsg(strLogString, context);
                } else if (strFiles != null
                        && (strFiles.length == 2 && l >= BASE_UNIT * BASE_SIZE * 2)) {
                    dstFile = createNewFile();
                    Log.d(TAG, "log2File,create 3file.");

                    strLogString = addSysInfoToMsg(strLogString, context);
                } else if (strFiles != null
                        && (strFiles.length == 1 && l >= BASE_UNIT * BASE_SIZE)) {
                    dstFile = createNewFile();
                    Log.d(TAG, "log2File,create 2file.");

                    strLogString = addSysInfoToMsg(strLogString, context);
                } else {
                    // 大小没超，直接续写,取最新的一个文件
                    Log.d(TAG, "log2File,getLeastLogFile.");
                    // Continues the file whose name carries the largest millisecond stamp.
                    dstFile = getLeastOrOldestLogFile(false, strFiles, rootDir.getPath());
                }
            }

            // 具体的写入到文件

            FileOutputStream outStream = new FileOutputStream(dstFile, true);
            OutputStreamWriter writer = new OutputStreamWriter(outStream, "utf-8");

            try {
                // encrypt returns its input unchanged, so plain text is written.
                strLogString = encrypt(strLogString);
                writer.write(strLogString);
                writer.flush();
                outStream.flush();
            } finally {
                outStream.close();
                writer.close();
            }

        } catch (Exception e) {
            // Any failure while choosing, creating or writing the file is printed and swallowed;
            // the caller never learns the line was lost.
            e.printStackTrace();
        }

    }
    
    /**
     * Sums FileInputStream.available() per file as the byte size. A failure on any file makes the
     * result 0 rather than a partial sum.
     */
    private static long getFilesSize(File[] files) {
        if (files == null || files.length == 0) {
            return 0;
        }
        long l = 0;

        try {
            for (int i = 0; i < files.length; i++) {
                FileInputStream in = new FileInputStream(files[i]);
                try {
                    l += in.available();
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return l;
    }

    /**
     * An existing file at the new path is reused as is; null is returned if creation throws.
     */
    private static File createNewFile() {
        String newPath = createLogFilePath();

        File file = new File(newPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
                Log.d(TAG, "createNewFile.. ");
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private static String addSysInfoToMsg(String msg, Context context) {
        String msgSysInfo = buildSysInfoLog(context, getLineSeparator());

        return msgSysInfo + msg;
    }

    private static void deleteOldestFile(String[] files, String rootPath) {
        if (files == null || files.length <= 0
                || TextUtils.isEmpty(rootPath)) {
            return;
        }

        // Removes the file with the smallest millisecond stamp; nothing is deleted if the names
        // cannot be parsed.
        File f = getLeastOrOldestLogFile(true,files, rootPath);
        if (f != null) {
            FileUtils.delete(f);
        }
    }

    // 按文件名中的时间戳，取最新（isOdest为false）或最旧（isOdest为true）的日志文件
    private static File getLeastOrOldestLogFile(boolean isOdest,String[] strLogFiles, String rootPath) {
        if (strLogFiles == null || strLogFiles.length <= 0) {
            return null;
        }

        try {
            String timeStr = "";
            // The stamp is the text between the last '_' and the last '.', so "x_1500.log" gives
            // 1500. The first name seeds the search and must parse; later empty names are skipped.
            String str = strLogFiles[0].substring(
                    strLogFiles[0].lastIndexOf("_") + 1,
                    strLogFiles[0].lastIndexOf("."));

            timeStr = str;

            int index = 0;
            long timeMax = Long.valueOf(timeStr).longValue();

            for (int i = 1; i < strLogFiles.length; i++) {
                if (TextUtils.isEmpty(strLogFiles[i])) {
                    continue;
                }
                String strTemp = strLogFiles[i];
                String str1 = strTemp.substring(strTemp.lastIndexOf("_") + 1,
                        strTemp.lastIndexOf("."));
                Log.d(TAG, "getLeastLogFile,timeStr:" + str1);
                // With x_100.log, x_300.log and x_200.log, isOdest true keeps x_100.log and false
                // keeps x_300.log. On equal stamps the earlier entry wins because the comparisons
                // are strict.
                if(isOdest){
                    if((Long.valueOf(str1).longValue() < timeMax)){
                        timeMax = Long.valueOf(str1).longValue();
                        timeStr = str1;
                        index = i;
                    }
                }else {
                    if((Long.valueOf(str1).longValue() > timeMax)){
                        timeMax = Long.valueOf(str1).longValue();
                        timeStr = str1;
                        index = i;
                    }
                }
            }
            
            if(TextUtils.isEmpty(timeStr)){
                return null;
            }

            return new File(rootPath + "/" + strLogFiles[index]);
        } catch (Exception e) {
            // Any parse failure, such as a name with no '_' or '.', lands here and yields null.
            e.printStackTrace();
            return null;
        }
    }

    private static String getLineSeparator() {
        // Falls back to "\n" if the property is missing.
        String lineSeparator = System.getProperty("line.separator");
        return lineSeparator == null ? "\n" : lineSeparator;
    }

    public static String encrypt(String str) {
        return str;
    }

    private static String getLevelTag(int level) {
        String levelStr = "";
        // Maps the five android.util.Log priorities to the letters used in buildLineLog; any other
        // value yields an empty string.
        switch (level) {
        case Log.DEBUG:
            levelStr = "D";
            break;
        case Log.VERBOSE:
            levelStr = "V";
            break;
        case Log.WARN:
            levelStr = "W";
            break;
        case Log.INFO:
            levelStr = "I";
            break;
        case Log.ERROR:
            levelStr = "E";
            break;

        default:
            levelStr = "";
            break;
        }
        return levelStr;
    }

}

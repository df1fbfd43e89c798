package com.evrovan.wificallingmidlibrary.util;

import com.blankj.utilcode.util.Utils;
import com.evrovan.jlog.JLog;
import com.evrovan.jlog.constant.LogLevel;
import com.evrovan.jlog.constant.LogSegment;
import com.evrovan.jlog.constant.ZoneOffset;

import java.util.ArrayList;
import java.util.List;

public class JLogInitializer {
    /**
     * Utils.init must have run, since the context comes from Utils.getApp(). Directories are
     * created before JLog is configured.
     */
    public static void initLog() {
        StorageHelper.createDirs();
        List<LogLevel> levelsForFile = new ArrayList<>();
        levelsForFile.add(LogLevel.DEBUG);
        levelsForFile.add(LogLevel.WARN);
        levelsForFile.add(LogLevel.ERROR);
        levelsForFile.add(LogLevel.INFO);
        // The file and console settings both stay on whatever the build type. Timestamps use this
        // Chinese-unit pattern with the P0800 offset.
        JLog.init(Utils.getApp())
                .setDebug(true) // open log output for debug mode
                .writeToFile(true) // open log persist for debug mode
                .setLogLevelsForFile(levelsForFile) // DEBUG, WARN, ERROR and INFO messages will be persisted
                .setLogDir(StorageHelper.getSelfDir(Utils.getApp()))
                .setLogSegment(LogSegment.TWENTY_FOUR_HOURS) // create new log file every 24 hours
                .setCharset("UTF-8") // charset utf-8
                .setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒")
                .setZoneOffset(ZoneOffset.P0800);
    }
}

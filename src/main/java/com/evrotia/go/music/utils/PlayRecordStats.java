/*
 * Keeps per-song play counts for recent time windows as a colon-separated string on MusicFileInfo,
 * in the order three days, week, month, year, total. updateInTimeRecords parses that string, adds
 * one play to each window that covers the days elapsed since the start time saved by
 * savePlayStartTime, and writes the string back.
 */
package com.evrotia.go.music.utils;

import android.text.TextUtils;

import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.preferences.MusicPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类的描述：播放时间相关统计类
 *
 */
public class PlayRecordStats {
    /**
     * Window lengths in days; the map's iteration order does not matter because each key has its
     * own switch case.
     */
    static final Map<String,Integer> TIME_RANGES = Collections.unmodifiableMap(
        new HashMap<String,Integer>(){{
            put("THREE_DATA",3);
            put("WEEK",7);
            put("MONTH",30);
            put("YEAR",365);
        }}
    );
    public static PlayRecordStats getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public final static class SingletonHolder{
        private static final PlayRecordStats INSTANCE = new PlayRecordStats();
    }



    public static void updateInTimeRecords(MusicFileInfo info){
        long startTime= MusicPreferences.getDefault().getLong("RECORD_PLAY_START_TIME",0L);
        long diffTime = System.currentTimeMillis() - startTime;
        // Counts whole days elapsed, truncated. If no start time was ever saved, the default of 0
        // gives the days since 1970, which exceeds every window.
        long diffDay = diffTime/(1000L * 60L * 60L * 24L);
        int threeDayCount=0;
        int weekCount=0;
        int monthCount=0;
        int yearCount=0;
        int totalCount=0;

        String recordString = info.getmInTimeRecords();
        if(!TextUtils.isEmpty(recordString)){
            String[] countArray=recordString.split(":");
            // 每个时间段一个计数，最后再加一个总数
            if(countArray!=null&&countArray.length==TIME_RANGES.size()+1){
                try {
                    threeDayCount=Integer.valueOf(countArray[0]);
                    weekCount=Integer.valueOf(countArray[1]);
                    monthCount=Integer.valueOf(countArray[2]);
                    yearCount=Integer.valueOf(countArray[3]);
                    totalCount=Integer.valueOf(countArray[4]);
                } catch (NumberFormatException e) {
                    threeDayCount=0;
                    weekCount=0;
                    monthCount=0;
                    yearCount=0;
                    totalCount=0;
                }
            }
        }
        // For example, 5 days elapsed adds one to week, month and year but not to three days,
        // while a start time in the future skips every window and counts only the total.
        if(diffDay>=0){
            for (Map.Entry<String, Integer> entry : TIME_RANGES.entrySet()) {
                String range = entry.getKey();
                int value = entry.getValue();
                if(diffDay<=value){
                    switch (range) {
                        case "THREE_DATA":
                            threeDayCount++;
                            break;
                        case "WEEK":
                            weekCount++;
                            break;
                        case "MONTH":
                            monthCount++;
                            break;
                        case "YEAR":
                            yearCount++;
                            break;
                    }
                }
            }

        }
        totalCount++;
        recordString=threeDayCount+":"+weekCount+":"+monthCount+":"+yearCount+":"+totalCount;
        info.setmInTimeRecords(recordString);

    }

    public static void savePlayStartTime(long time){
        MusicPreferences.getDefault().putLong("RECORD_PLAY_START_TIME",time).apply();
    }

    
}

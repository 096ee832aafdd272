package com.velririo.multi;

/**
 * One stored ad record, read and written by AdRecordStore.
 */
public class ReportRecord {

    public String adId;

    public String title;

    public String desc;

    public String placement;

    public String icon;

    public long impression;

    public long click;

    public int priority;

    public long time;

    public int type;

    public int weight;

    public String url;

    public String extra;
}

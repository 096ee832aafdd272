/*
 * Names the start and cut-off moments, as yyyy-MM-dd HH:mm:ss text, of the new-user and old-user
 * windows that AbTestUtils.isInTimeWindow compares against.
 */
package com.evrotia.go.music.abtest;

public enum TestTime {

    STARTTIME("2016-12-25 00:01:00"), FISTTIME("2017-02-28 23:59:00"), SECONDTIME(
            "2016-04-28 23:59:00"), ENDTIME("2016-04-25 28:59:00"),

    OLDSTARTTIME("2015-11-28 00:01:00"), OLDFISTTIME("2015-12-04 23:59:00"), OLDSECONDTIME(
            "2015-12-04 23:59:00"), OLDENDTIME("2015-12-04 23:59:00");

    private String value;

    TestTime(String value) {
        this.value = value;
    }

    public String getTimeValue() {
        return value;
    }
}

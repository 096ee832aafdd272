package com.evrotia.go.music.utils;

/**
 * The name some callers use for AppUtils2: every helper they call (isUrl, is12HourFormat,
 * getDayRelation, schedulePlayStatistics, getFirstInstallTime) is AppUtils2's own.
 */
public class AppUtils extends AppUtils2 {
}

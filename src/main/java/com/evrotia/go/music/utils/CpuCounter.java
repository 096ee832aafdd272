/*
 * Caches the runtime's available processor count on first call and returns the cached value
 * afterwards.
 */
package com.evrotia.go.music.utils;

public class CpuCounter {

    private static int cpuCount = -1;

    public static int getCpuCount() {

        if(cpuCount != -1){
            return cpuCount;
        }

        cpuCount = Runtime.getRuntime().availableProcessors();

        return cpuCount;
    }

}

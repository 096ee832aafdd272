package com.velririo.multi;

public final class AppInstallChecker {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

// Stand-in for the vendor string helper (com.evrotia.commerce.utils.StringUtils): a null-safe toString.
package com.evrotia.commerce.utils;

public class StringUtils {

    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}

package com.evrotia.go.music.convert;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * A new list holding each element once, at its first position. Elements count as the same by
     * equals (MusicFileInfo overrides equals but not hashCode, so no hash set is used). A null
     * list gives an empty one.
     */
    public static <T> List<T> distinctElements(List<T> list) {
        List<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (T element : list) {
            if (!result.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }
}

/*
 * Shared static ad state; the list and online ad views set adClicked to true when the user clicks
 * one of their ads.
 */
package com.evrotia.go.music.ad.mainpage;

import android.util.SparseArray;

import com.evrotia.go.music.info.MusicStateInfo;

import java.util.ArrayList;

public class AdDisplayState {

    private static SparseArray<ArrayList<MusicStateInfo>> adsByModule = new SparseArray<>();
    private static int primaryCounter = 2;
    private static int secondaryCounter = 2;
    private static int tertiaryCounter = 2;

    public static boolean adClicked = false;
}

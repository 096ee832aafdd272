/*
 * Supplies a view pager with a fixed list of MusicPickFragment pages, one per item, in list order;
 * FragmentStatePagerAdapter saves and destroys pages that move off screen.
 */
package com.evrotia.go.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrotia.go.music.alarm.MusicPickFragment;

import java.util.List;

public class MusicPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    private List<MusicPickFragment> items;

    public MusicPagerAdapter(FragmentManager fm,
            List<MusicPickFragment> items) {
        super(fm);
        this.fragmentManager = fm;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance from the list each time instead of creating a new
        // one.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}

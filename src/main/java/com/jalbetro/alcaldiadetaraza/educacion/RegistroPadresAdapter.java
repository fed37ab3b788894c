/*
 * Supplies the pages of the parent registration pager: a ClassMadre fragment at position 0 and a
 * ClassPadre fragment at position 1, with the page count passed in by the caller.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class RegistroPadresAdapter extends FragmentPagerAdapter {

    private Context context;

    int totalTabs;

    public RegistroPadresAdapter(FragmentManager fm, Context context, int totalTabs) {
        super(fm);

        this.context = context;
        this.totalTabs = totalTabs;
    }

    /**
     * The pager asks only for positions 0 to totalTabs - 1, so with 2 tabs getItem never reaches
     * its null return.
     */
    @Override
    public int getCount() {
        return totalTabs;
    }

    /**
     * Only positions 0 and 1 produce a fragment; any other position returns null. totalTabs
     * therefore must not exceed 2.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ClassMadre();
            case 1:
                return new ClassPadre();
        }
        return null;
    }

}

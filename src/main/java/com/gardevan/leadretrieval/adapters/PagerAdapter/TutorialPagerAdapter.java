/*
 * Supplies four tutorial pages to a fragment-backed pager. getItem builds a fresh fragment for
 * each position it is asked for, getCount reports the page total, and getIconResId reports no
 * icon. The first-run flag given to the constructor reaches only the last page's fragment.
 */
package com.gardevan.leadretrieval.adapters.PagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.view.fragment.Tutorial1Fragment;
import com.gardevan.leadretrieval.view.fragment.Tutorial2Fragment;
import com.gardevan.leadretrieval.view.fragment.Tutorial3Fragment;
import com.gardevan.leadretrieval.view.fragment.Tutorial4Fragment;
import com.viewpagerindicator.IconPagerAdapter;

public class TutorialPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Only the array's length is read here, to set the page count; the layout ids themselves are
     * not used by this class.
     */
    protected static final int[] CONTENT = new int[] {
            R.layout.fragment_tutorial1,
            R.layout.fragment_tutorial2,
            R.layout.fragment_tutorial3,
            R.layout.fragment_tutorial4
    };

    private int mCount = CONTENT.length;
    private boolean isFirstRun = true;

    public TutorialPagerAdapter(FragmentManager fm, boolean isFirstRun) {
        super(fm);
        this.isFirstRun = isFirstRun;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Tutorial1Fragment();
            case 1:
                return new Tutorial2Fragment();
            case 2:
                return new Tutorial3Fragment();
            default:
                // Position 3, and any position past it, gets the final page together with the
                // first-run flag.
                return new Tutorial4Fragment(isFirstRun);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }
}

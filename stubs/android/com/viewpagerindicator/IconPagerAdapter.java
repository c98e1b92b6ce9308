package com.viewpagerindicator;

/**
 * Stand-in for ViewPagerIndicator's IconPagerAdapter, because the published apklib is built
 * against the old support-library ViewPager (see CirclePageIndicator). Pager adapters implement it.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);
}

// Stand-in for ViewPagerIndicator's PageIndicator (androidx ViewPager): a view that follows a pager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager viewPager);
}

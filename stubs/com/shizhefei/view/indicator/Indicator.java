/*
 * Stand-in for the shizhefei ViewPagerIndicator library (not served here): a tab strip that marks
 * the current page.
 */
package com.shizhefei.view.indicator;

public interface Indicator {
    void setCurrentItem(int position);
}

/*
 * First-run walkthrough. initData hides the title bar and empties the survey, response and answer
 * tables. It then shows three pages, each an image with a caption, in a pager tied to a tab
 * indicator. A touch listener on the pager watches for a leftward swipe on the last page, then
 * opens the login screen and closes this one. The image and caption arrays are read in parallel by
 * page position, and their length sets both the page count and which page is last.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.Indicator;

import db.AppDatabase;
import app.survey.logic.Logger;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.indicatorGuide)
    Indicator indicator;

    @BindView(R.id.vpGuide)
    ViewPager viewPager;

    /**
     * Must stay the same length as titleIds, because getViewForPage reads both at the same
     * position.
     */
    private int[] imageIds = new int[]{
            R.drawable.icon_guide1, R.drawable.icon_guide2, R.drawable.icon_guide3
    };

    private int[] titleIds = new int[]{
            R.string.guide_tab1, R.string.guide_tab2, R.string.guide_tab3
    };

    /**
     * Set in initData before the adapter is attached; both view methods of the adapter need it to
     * be non-null.
     */
    private LayoutInflater inflater;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Wipes all stored surveys, responses and their answers each time the guide starts.
     */
    private void clearDatabases() {
        AppDatabase.getDaoSession().getSurveyEntityDao().deleteAll();
        AppDatabase.getDaoSession().getResponseEntityDao().deleteAll();
        AppDatabase.getDaoSession().getQuestionResultDao().deleteAll();
    }

    private IndicatorViewPager.IndicatorPagerAdapter pagerAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_guide, container, false);
            }

            ImageView ivGuide = convertView.findViewById(R.id.ivGuide);
            TextView tvDes = convertView.findViewById(R.id.tvDes);
            // Only the first page gets the extra top margin and left padding; other pages clear
            // them, since a reused view keeps whatever was set on it before.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivGuide.getLayoutParams();
            if (position == 0) {
                lp.topMargin = SizeUtils.dp2px(8);
                ivGuide.setLayoutParams(lp);

                ivGuide.setPadding(SizeUtils.dp2px(63),0,0,0);
            } else {
                lp.topMargin = 0;
                ivGuide.setLayoutParams(lp);
                ivGuide.setPadding(0, 0, 0, 0);
            }
            ivGuide.setImageResource(imageIds[position]);
            tvDes.setText(titleIds[position]);

            Logger.error("guide", "position = " + position);

            return convertView;
        }

        // Tabs carry no per-position content, so a reused view is returned unchanged.
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_guide_tab, container, false);
            }
            return convertView;
        }

        // POSITION_NONE makes the pager treat every page as changed when the data set is
        // refreshed, so pages are rebuilt rather than kept by position.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    };

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish removes the guide from the back stack, so Back from login does not return here.
        finish();

    }
    @Override
    public void initData() {
        hideTitleBar();

        clearDatabases();

        inflater = LayoutInflater.from(getApplicationContext());

        // Joining the indicator and pager keeps the tab marker in step with the current page.
        IndicatorViewPager indicatorPager = new IndicatorViewPager(indicator, viewPager);
        indicatorPager.setAdapter(pagerAdapter);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Held between the down and up events of one gesture; only the horizontal position is
            // compared.
            float downX;
            float upX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        downX = event.getX();

                        break;

                    case MotionEvent.ACTION_UP:

                        upX = event.getX();
                        // Example: on a 1080-pixel-wide screen the finger must travel at least 108
                        // pixels leftward (downX − upX ≥ 108). A rightward swipe gives a negative
                        // difference and never qualifies.
                        int flippingDistance = ScreenUtils.getScreenWidth() / 10;

                        // a left swipe on the last page leaves the guide
                        if (indicatorPager.getCurrentItem() == imageIds.length - 1) {

                            if ((downX - upX >= flippingDistance)) {
                                goToLogin();
                            }

                        }

                        break;
                }

                // Returning false leaves the event to the pager, so normal paging still works
                // while this listener only observes.
                return false;
            }
        });
    }
}

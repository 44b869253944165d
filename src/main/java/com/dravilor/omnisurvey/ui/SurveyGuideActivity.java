/*
 * Paged walkthrough shown before surveying, with previous and next buttons and an optional skip
 * button. currentPage mirrors the ViewPager's position: the buttons change it and call
 * setCurrentItem, and swipes update it through the page-change listener. After each change,
 * updatePageControls hides the previous button on the first page and swaps the next icon on the
 * last. Pressing next on the last page runs finishGuide, which records the "survey_guide" flag,
 * makes sure HomeActivity is on the stack and opens AddSurveyActivity. Back is ignored until that
 * flag is set.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;

import app.survey.adapter.GuidePagerAdapter;
import app.survey.logic.ActivityStack;

public class SurveyGuideActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ivNextPage)
    ImageView ivNextPage;
    @BindView(R.id.ivPrevPage)
    ImageView ivPrevPage;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivSkip)
    View ivSkip;
    /**
     * Set from the "canSkip" extra; it only decides whether the skip button is shown.
     */
    private boolean canSkip = false;
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_survey_guide;
    }

    private void goNextPage() {
        currentPage++;
        // Going past the last page ends the guide instead of moving the pager. With 3 pages, next
        // from page 2 makes currentPage 3, which is not below the count, so finishGuide runs.
        if (currentPage >= viewPager.getAdapter().getCount()) {
            finishGuide();
        } else {
            viewPager.setCurrentItem(currentPage);
            updatePageControls();
        }
    }

    private void goPrevPage() {
        // There is no bound check here; the previous button is visible only when currentPage is
        // above 0, as set by updatePageControls.
        viewPager.setCurrentItem(--currentPage);
        updatePageControls();
    }

    private void updatePageControls() {
        if (currentPage <= 0) {
            ivPrevPage.setVisibility(View.GONE);
        } else {
            ivPrevPage.setVisibility(View.VISIBLE);
        }

        if (currentPage >= viewPager.getAdapter().getCount() - 1) {
            // On the last page the next button shows the add icon, because pressing it there
            // finishes the guide and opens the add-survey screen.
            ivNextPage.setImageResource(R.drawable.icon_add_btn);
        } else {
            ivNextPage.setImageResource(R.drawable.icon_next_page);
        }
    }

    public void finishGuide() {
        SPUtils.getInstance().put("survey_guide", true);
        // Starts HomeActivity only when it is not already on the activity stack, so a guide opened
        // from home does not add a second copy.
        if (!ActivityStack.getInstance().hasActivity(HomeActivity.class)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        Intent intent = new Intent(this, AddSurveyActivity.class);
        // Passes a fixed survey code for AddSurveyActivity to use as its default.
        intent.putExtra("defaultSurveyCode", "1ebdd1436e584c7f995305f4fe07ba66a6a6e826fd2651030e0ed83599bb5c3c0f25cc6a145891e80882b066106ac3cea4499de36ee213076a15f6f51a393349d6bab76c6547de5dbcba11315e51be4e8d093fbb39d7c057b0dc45b2c1ca8a5b30da605884944a79b012aac350e8d92d4f60c9cd7ec7dc321ae1afd80321b02442256616e3937794b74e4296235960ef");
        startActivity(intent);
        finish();
    }

    /**
     * Jumps to page 0 without animation and refreshes the buttons to match.
     */
    public void resetToFirstPage() {
        currentPage = 0;
        viewPager.setCurrentItem(0, false);
        updatePageControls();
    }

    @Override
    public void initView() {
        hideTitleBar();

        canSkip = getIntent().getBooleanExtra("canSkip", false);
        ivSkip.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                updatePageControls();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        updatePageControls();
    }

    @Override
    public void onBackPressed() {
        // Until the guide has been finished once, back does nothing, so a new user has to complete
        // it or use skip when it is offered.
        if (SPUtils.getInstance().getBoolean("survey_guide")) {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.ivNextPage, R.id.ivPrevPage, R.id.ivSkip})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNextPage:
                goNextPage();
                break;
            case R.id.ivPrevPage:
                goPrevPage();
                break;
            case R.id.ivSkip:
                // Skip only finishes this screen; unlike finishGuide, it neither sets the flag nor
                // opens other screens.
                finish();
                break;
        }
    }
}

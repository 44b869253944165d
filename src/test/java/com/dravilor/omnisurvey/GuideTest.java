/*
 * Seeds a survey with one response and one answer, then starts the guide and checks that those
 * three tables are empty once it is set up. A left swipe on the first page starts nothing. After a
 * jump to page index 2, the same swipe leads to the login screen.
 */
package com.dravilor.omnisurvey;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.ui.GuideActivity;
import com.dravilor.omnisurvey.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import db.AppDatabase;

import static org.junit.Assert.assertEquals;

/**
 * The intro guide clears the stored surveys and leaves for login by a left swipe on its
 * last page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final AppDriver driver = new AppDriver();

    /**
     * Sends a down event at x 250 and an up event at x 50 100 ms later, at the same height and
     * with no move events between them. This is the whole gesture the pager has to treat as a
     * leftward swipe.
     */
    private static void swipeLeft(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void theGuideClearsStoredDataAndALeftSwipeOnItsLastPageOpensLogin() {
        AppDatabase db = AppDatabase.getInstance();
        SurveyEntity survey = new SurveyEntity();
        db.getSurveyEntityDao().insert(survey);
        ResponseEntity response = new ResponseEntity();
        response.setSurveyId(survey.getId());
        db.getResponseEntityDao().insert(response);
        QuestionResult answer = new QuestionResult();
        answer.setResponseId(response.getId());
        db.getQuestionResultDao().insert(answer);

        // start runs the activity through setup, so any clearing the guide does when it opens has
        // finished before the counts are checked.
        GuideActivity guide = (GuideActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        assertEquals(0, db.getSurveyEntityDao().count());
        assertEquals(0, db.getResponseEntityDao().count());
        assertEquals(0, db.getQuestionResultDao().count());

        ViewPager pager = guide.findViewById(R.id.vpGuide);
        swipeLeft(pager);
        assertEquals(GuideActivity.class, driver.follow().getClass());
        // Passing false jumps to the page without a scroll animation, so the next swipe starts on
        // that page at once.
        pager.setCurrentItem(2, false);
        swipeLeft(pager);
        assertEquals(LoginActivity.class, driver.follow().getClass());
    }
}

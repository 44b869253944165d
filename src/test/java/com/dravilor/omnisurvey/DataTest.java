/*
 * Saves rows straight through the DAOs, then checks what reads back, what the survey screens count
 * and list, and what a delete on home removes. The survey() and response() helpers build each row
 * and the child rows that belong to it. The constructor of each test's driver resets the app's
 * shared helpers and preferences before setUp runs. setUp then takes the database and stores a
 * signed-in user with id "7".
 */
package com.dravilor.omnisurvey;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.User;
import com.dravilor.omnisurvey.ui.DetailSurveyActivity;
import com.dravilor.omnisurvey.ui.HistoryActivity;
import com.dravilor.omnisurvey.ui.HomeActivity;
import com.dravilor.omnisurvey.ui.IncompleteActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import app.survey.logic.SurveyResponseSaver;
import db.AppDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The local data: a response saved with its answers and participant, and the rows the screens
 * count, list and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * This is a field initializer, so it runs for each test instance before setUp, which gives
     * every test a fresh-install state.
     */
    private final AppDriver driver = new AppDriver();
    private AppDatabase db;

    @Before
    public void setUp() {
        db = AppDatabase.getInstance();
        // The user id "7" is the same id that survey() sets on each survey it creates.
        AppContext.getInstance().saveUser(new Gson().fromJson("{\"userId\":\"7\",\"mobile\":\"13800000007\"}", User.class));
    }

    /**
     * Inserts a survey, then one participant and one attribute row linked to it. The survey id is
     * read only after its insert, so the child rows carry the id the stored row was given.
     */
    private SurveyEntity survey(String name) {
        SurveyEntity survey = new SurveyEntity();
        survey.setName(name);
        survey.setUserId("7");
        survey.setType("open");
        db.getSurveyEntityDao().insert(survey);
        Participant participant = new Participant();
        participant.setSurveyId(survey.getId());
        db.getParticipantDao().insert(participant);
        ParticipantAttribute attribute = new ParticipantAttribute();
        attribute.setSurveyId(survey.getId());
        db.getParticipantAttributeDao().insert(attribute);
        return survey;
    }

    /**
     * Each kind of response the screens tell apart comes from these two arguments. A null
     * submitDate gives an unsubmitted response, and a non-null serverId gives one that already has
     * a server id. Each response gets exactly one answer row.
     */
    private void response(SurveyEntity survey, Date submitDate, String serverId) {
        ResponseEntity response = new ResponseEntity();
        response.setSurveyId(survey.getId());
        response.setSubmitDate(submitDate);
        response.setLimesurveyResponseId(serverId);
        db.getResponseEntityDao().insert(response);
        QuestionResult answer = new QuestionResult();
        answer.setResponseId(response.getId());
        db.getQuestionResultDao().insert(answer);
    }

    /**
     * Reads the text of a view on the activity that is on top now.
     */
    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows that are off screen are still
     * counted.
     */
    private int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvResponse)).getAdapter().getItemCount();
    }

    @Test
    public void aSavedResponseReadsBackWithItsSurveyParticipantAndAnswers() {
        SurveyEntity survey = survey("A");
        // survey() inserted exactly one participant, so this is the one for survey A.
        Participant participant = db.getParticipantDao().loadAll().get(0);
        participant.setToken("tk1");
        new SurveyResponseSaver(survey, new ResponseEntity(), participant).saveOffline(
                "[{\"inputName\":\"123456X1X1\",\"value\":\"是\"},{\"inputName\":\"submitdate\",\"value\":\"2026-12-18 10:00:00\"},"
                        + "{\"inputName\":\"lastpage\",\"value\":\"2\"},{\"inputName\":\"startlanguage\",\"value\":\"zh-Hans\"}]");

        // Clearing the session drops its cached entities. The query and the relation getters below
        // then read from the stored rows, not from the objects saveOffline used.
        AppDatabase.getDaoSession().clear();
        ResponseEntity saved = db.getResponseEntityDao().queryBuilder()
                .where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId())).unique();
        assertEquals("A", saved.getSurveyEntity().getName());
        assertEquals(participant.getId(), saved.getParticipant().getId());
        // The "lastpage" value "2" becomes a response field. Like submitdate and startlanguage, it
        // does not become an answer row, which is why only one answer is expected.
        assertEquals(2, (int) saved.getLastPage());
        assertEquals("zh-Hans", saved.getStartLanguage());
        assertNotNull(saved.getSubmitDate());
        List<QuestionResult> answers = saved.getResponses();
        assertEquals(1, answers.size());
        assertEquals("123456X1X1", answers.get(0).getInputName());
        assertEquals("是", answers.get(0).getValue());
    }

    /**
     * Survey A gets three submitted responses: one without a server id and two with ids "15" and
     * "16". It also gets one unsubmitted response. Survey B's single response must not appear in
     * any of A's numbers.
     */
    @Test
    public void theScreensCountAndListEachKindOfResponse() {
        SurveyEntity survey = survey("A");
        response(survey, new Date(), null);
        response(survey, new Date(), "15");
        response(survey, new Date(), "16");
        response(survey, null, null);
        response(survey("B"), new Date(), null);

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailSurveyActivity.class).putExtra("survey_id", survey.getId());
        driver.start(detail);
        // The counts may be filled in after the screen starts, so this waits up to 2 s for all
        // four. Its result is ignored so that the asserts below name the count that differs.
        driver.waitFor(() -> text(R.id.tvSyncCount).equals("2") && text(R.id.tvCompleteCount).equals("1")
                && text(R.id.tvSaveCount).equals("1") && text(R.id.tvIncompleteCount).equals("1"), 2000);
        assertEquals("1", text(R.id.tvCompleteCount));
        assertEquals("1", text(R.id.tvSaveCount));
        assertEquals("2", text(R.id.tvSyncCount));
        assertEquals("1", text(R.id.tvIncompleteCount));

        Intent history = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("survey", survey);
        // The history list shows 3 rows, the same as A's submitted responses. The incomplete list
        // below shows 1, the response with no submit date.
        assertEquals(3, rows(driver.start(history)));
        Intent incomplete = new Intent(RuntimeEnvironment.getApplication(), IncompleteActivity.class).putExtra("survey", survey);
        assertEquals(1, rows(driver.start(incomplete)));
    }

    @Test
    public void deletingASurveyOnHomeDeletesAllItsRowsAndNoOthers() {
        SurveyEntity doomed = survey("A");
        response(doomed, new Date(), null);
        response(doomed, null, null);
        SurveyEntity kept = survey("B");
        response(kept, new Date(), null);

        Activity home = driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView list = home.findViewById(R.id.rvSurvey);
        // Waits until both survey rows are laid out before the first one is long-pressed.
        driver.waitFor(() -> list.getChildCount() == 2, 1000);
        list.getChildAt(0).performLongClick();
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work that the confirm button queued, including the delete and the
        // list refresh.
        driver.follow();

        assertNull(db.getSurveyEntityDao().load(doomed.getId()));
        assertEquals(1, db.getSurveyEntityDao().count());
        // Survey A had two responses and two answers. After the delete only B's one response, one
        // answer, one participant and one attribute remain.
        assertEquals(1, db.getResponseEntityDao().count());
        assertEquals(1, db.getQuestionResultDao().count());
        assertEquals(1, db.getParticipantDao().count());
        assertEquals(1, db.getParticipantAttributeDao().count());
        assertEquals(kept.getId(), db.getParticipantDao().loadAll().get(0).getSurveyId());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

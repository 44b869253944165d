package app.survey.presenter;

import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyEntityDao;

import java.util.List;

import contract.HomeView;
import db.AppDatabase;

/**
 * Reads the user's surveys and decides when a back press leaves the app.
 */
public class HomePresenter extends BasePresenter<HomeView> {
    /**
     * A second back press within this many milliseconds of the first one exits.
     */
    private static final long EXIT_INTERVAL = 2000;

    private long lastBackPressTime;

    public HomePresenter(HomeView view) {
        super(view);
    }

    /**
     * The surveys added by this user, in the order they were added.
     */
    public List<SurveyEntity> getSurveys(String userId) {
        return AppDatabase.getInstance().getSurveyEntityDao().queryBuilder()
                .where(SurveyEntityDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * True for the second back press within two seconds; otherwise this press is remembered and
     * the caller only hints that one more press exits.
     */
    public boolean shouldExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < EXIT_INTERVAL) {
            return true;
        }
        lastBackPressTime = now;
        return false;
    }
}

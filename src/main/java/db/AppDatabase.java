package db;

import android.content.Context;

import com.dravilor.omnisurvey.bean.DaoMaster;
import com.dravilor.omnisurvey.bean.DaoSession;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.ParticipantDao;
import com.dravilor.omnisurvey.bean.QuestionResultDao;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntityDao;

/**
 * The app's one database holder. init() opens "omnisurvey.db" and makes the session that every
 * DAO comes from; it runs once when the application starts, before any screen reads data.
 */
public class AppDatabase {
    private static final String DB_NAME = "omnisurvey.db";

    private static AppDatabase instance;

    private final DaoMaster.OpenHelper helper;
    private final DaoSession daoSession;

    private AppDatabase(Context context) {
        helper = new DaoMaster.OpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the database and replaces any previous holder; the previous one's connection is
     * closed.
     */
    public static void init(Context context) {
        AppDatabase previous = instance;
        instance = new AppDatabase(context.getApplicationContext());
        if (previous != null) {
            previous.helper.close();
        }
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return instance.daoSession;
    }

    public SurveyEntityDao getSurveyEntityDao() {
        return daoSession.getSurveyEntityDao();
    }

    public ResponseEntityDao getResponseEntityDao() {
        return daoSession.getResponseEntityDao();
    }

    public QuestionResultDao getQuestionResultDao() {
        return daoSession.getQuestionResultDao();
    }

    public ParticipantDao getParticipantDao() {
        return daoSession.getParticipantDao();
    }

    public ParticipantAttributeDao getParticipantAttributeDao() {
        return daoSession.getParticipantAttributeDao();
    }
}

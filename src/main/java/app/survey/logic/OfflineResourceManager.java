package app.survey.logic;

import com.blankj.utilcode.util.FileIOUtils;
import com.dravilor.omnisurvey.app.AppContext;

import java.io.File;
import java.io.InputStream;

public class OfflineResourceManager {
    private static boolean copyAssetToFile(String key, String surveyId) {
        try {
            InputStream inputStream = AppContext.getInstance().getAssets().open(key);
            File target = OfflineResourceManager.getResourceFile(surveyId, key);
            return FileIOUtils.writeFileFromIS(target, inputStream, false);
        } catch (Exception ex) {
            ex.printStackTrace();
             return false;
        }
    }

    public static boolean unpackNavigationAssets(String surveyId) {
        try {
            return OfflineResourceManager.copyAssetToFile("one_page_navigation.js", surveyId)
                    && OfflineResourceManager.copyAssetToFile("one_page_navigation.css", surveyId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static File exportFile(String surveyId, String filename) {
        return new File(getSubDir(surveyId, "export"), filename);
    }

    public static File getIncompleteDir(String surveyId, Long interviewId) {
        File dir = new File(getSubDir(surveyId, "incomplete"), String.valueOf(interviewId));
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
        return dir;
    }

    public static File getIncompleteFile(String surveyId, Long interviewId, String path) {
        return new File(getIncompleteDir(surveyId, interviewId), path);
    }


    // surveys/{userId}/{surveyId}/{path}

    private static File getSubDir(String surveyId, String path) {
        return new File(getSurveyDir(surveyId), path);
    }

    public  static File getResourceFile(String surveyId, String path) {
        path = path.replace("/", "_");
        path = path.replace("\\", "_");
        path = path.replace("?", "_");

        return new File(getSubDir(surveyId, "resources"), path);
    }

    public static File getSurveyDir(String surveyId) {
        File container = AppContext.getInstance().getFileStreamPath("surveys");
        String movePath = AppContext.getInstance().getCurrentUser().getUserId() + File.separator + surveyId;
        return new File(container, movePath);
    }
}

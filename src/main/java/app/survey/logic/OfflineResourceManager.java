/*
 * Maps survey files onto a per-user directory tree in the app's private files and copies bundled
 * navigation assets into it. Every path hangs off getSurveyDir, which combines the current user's
 * id with the survey name. Resources, exports and incomplete interviews each get their own
 * subdirectory.
 */
package app.survey.logic;

import com.blankj.utilcode.util.FileIOUtils;
import com.dravilor.omnisurvey.app.AppContext;

import java.io.File;
import java.io.InputStream;

public class OfflineResourceManager {
    /**
     * Names the target file after the asset key through getResourceFile and overwrites any
     * existing file; any exception, such as a missing asset, gives false.
     */
    private static boolean copyAssetToFile(String key, String surveyName) {
        try {
            InputStream inputStream = AppContext.getInstance().getAssets().open(key);
            File target = OfflineResourceManager.getResourceFile(surveyName, key);
            return FileIOUtils.writeFileFromIS(target, inputStream, false);
        } catch (Exception ex) {
            ex.printStackTrace();
             return false;
        }
    }

    public static boolean unpackNavigationAssets(String surveyName) {
        try {
            // Because of the &&, the stylesheet is copied only after the script copy succeeds, and
            // the result is true only if both copies succeed.
            return OfflineResourceManager.copyAssetToFile("one_page_navigation.js", surveyName)
                    && OfflineResourceManager.copyAssetToFile("one_page_navigation.css", surveyName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static File exportFile(String surveyName, String filename) {
        // Builds the path only; the export directory is not created here.
        return new File(getSubDir(surveyName, "export"), filename);
    }

    public static File getIncompleteDir(String surveyName, Long interviewId) {
        // One directory per interview id, created if missing; a null id gives a directory named
        // "null".
        File dir = new File(getSubDir(surveyName, "incomplete"), String.valueOf(interviewId));
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
        return dir;
    }

    public static File getIncompleteFile(String surveyName, Long interviewId, String path) {
        return new File(getIncompleteDir(surveyName, interviewId), path);
    }


    // surveys/{userId}/{surveyName}/{path}

    private static File getSubDir(String surveyName, String path) {
        return new File(getSurveyDir(surveyName), path);
    }

    public  static File getResourceFile(String surveyName, String path) {
        // Flattens a resource path into one file name, so every resource sits directly in the
        // resources directory. For example, "img/a.png?v=2" becomes "img_a.png_v=2", and distinct
        // paths such as "a/b" and "a?b" map to the same name.
        path = path.replace("/", "_");
        path = path.replace("\\", "_");
        path = path.replace("?", "_");

        return new File(getSubDir(surveyName, "resources"), path);
    }

    public static File getSurveyDir(String surveyName) {
        // getFileStreamPath resolves inside the app's private files directory, and the user id is
        // read on every call, so paths follow whichever user getCurrentUser returns at that
        // moment.
        File container = AppContext.getInstance().getFileStreamPath("surveys");
        String relativePath = AppContext.getInstance().getCurrentUser().getUserId() + File.separator + surveyName;
        return new File(container, relativePath);
    }
}

/*
 * Static helpers for survey answers, URLs and app settings. They pull uploaded file names out of a
 * file question's JSON value and translate known server error messages. They also derive the
 * remote-control and upload endpoints and the survey id from a survey URL, and append a token. The
 * rest read and write boolean flags in the "app_sp" preferences file, each defaulting to true when
 * the key is absent.
 */
package app.survey.logic;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.SurveyFileProperty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Survey辅助类
 */
@SuppressWarnings("unused")
public class SurveyUtils {

    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * 根据文件类型问题的回复获取返回的多个文件名称
     */
    public static List<String> getFileNames(QuestionResult questionResult) {
        // Example: a value listing two file objects named a.jpg and b.png returns both names in
        // order.
        List<String> res = new ArrayList<>(2);
        // Any parse error is swallowed, so an answer whose value isn't a JSON array of file
        // objects yields an empty list instead of failing the save.
        try {
            Type type = new com.google.gson.reflect.TypeToken<List<SurveyFileProperty>>() {
            }.getType();
            List<SurveyFileProperty> files = gson.fromJson(questionResult.getValue(), type);
            if (files!=null && files.size() > 0) {
                for (SurveyFileProperty file: files) {
                    res.add(file.name);
                }
            }
        } catch (Exception ignore) {}
        return res;
    }

    /**
     * Known server messages are mapped to Chinese text. Any other message, including null, is
     * returned unchanged.
     */
    public static String translateError(String error) {
        if ("Invalid user name or password".equals(error)) {
            return "用户名或密码错误";
        } else if ("Invalid session key".equals(error)) {
            return "会话超时，请重试";
        } else if ("Unable to add response".equals(error)) {
            return error;
        } else if ("No survey participants found.".equals(error)) {
            return "请在LimeSurvey添加参与者";
        } else {
            return error;
        }
    }

    // 将问卷地址转换为远程控制接口地址
    public static String toAdminUrl(String url) {
        // Three URL shapes are handled. For example, "index.php?r=survey/index&sid=12345" becomes
        // "index.php?r=admin/remotecontrol/", and "index.php/survey/index/sid/12345" becomes
        // "index.php/admin/remotecontrol/". A null url throws.
        if (url.contains("?r=survey")) {
            return url.substring(0, url.indexOf("?r=survey")).concat("?r=admin/remotecontrol/");
        }
        else if (url.contains("/survey/index")) {
            return url.substring(0, url.indexOf("/survey/index")).concat("/admin/remotecontrol/");
        }
        else {
            // The regex replaces everything from the first "/" followed by at least five digits to
            // the end, so "index.php/12345?lang=en" becomes "index.php/admin/remotecontrol/". A
            // URL with no such part is returned unchanged.
            return url.replaceAll("(/\\d{5,}.*)", "/admin/remotecontrol/");
        }
    }

    public static String extractSurveyId(String url) {
        // The lookbehind requires the digits to follow "sid=" or "/", and the id must be at least
        // five digits. "index.php?SID=54321&lang=en" gives "54321" after lowercasing, while a
        // four-digit id gives null.
        Pattern p=Pattern.compile("(?<=sid=|/)\\d{5,}");
        Matcher m = p.matcher(url.toLowerCase());

        if (m.find()) {
            return m.group();
        }
        return null;
    }

    public static String appendToken(String url, String token) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        // The separator is chosen by whether a query string already exists: "a?x=1" becomes
        // "a?x=1&token=t", and "a" becomes "a?token=t".
        if (url.contains("?")) {
            return String.format("%s&token=%s", url, token);
        } else {
            return String.format("%s?token=%s", url, token);
        }
    }

    /**
     * Uses the same three URL shapes and the same five-digit rule as toAdminUrl, ending in the
     * uploader path instead.
     */
    public static String toUploadUrl(String url) {
        if (url.contains("?r=survey")) {
            return url.substring(0, url.indexOf("?r=survey")).concat("?r=uploader2/index/mode/upload/");
        }
        else if (url.contains("/survey/index")) {
            return url.substring(0, url.indexOf("/survey/index")).concat("/uploader2/index/mode/upload/");
        }
        else {
            return url.replaceAll("(/\\d{5,}.*)", "/uploader2/index/mode/upload/");
        }
    }

    /**
     * All of these flags live in the "app_sp" preferences file and read as true until something
     * stores false.
     */
    public static boolean isAutoSync() {
        return SPUtils.getInstance("app_sp").getBoolean("auto_sync", true);
    }

    public static void setAutoSync(boolean autoSync) {
        SPUtils.getInstance("app_sp").put("auto_sync", autoSync);
    }

    public static boolean isFullTimeRecording() {
        return SPUtils.getInstance("app_sp").getBoolean("full_time_recording", true);
    }

    public static void setFullTimeRecording(boolean fullTimeRecording) {
        SPUtils.getInstance("app_sp").put("full_time_recording", fullTimeRecording);
    }

    public static boolean isShowSync() {
        return SPUtils.getInstance("app_sp").getBoolean("show_sync", true);
    }

    public static boolean isShowRefresh() {
        return SPUtils.getInstance("app_sp").getBoolean("show_refresh", true);
    }

    public static boolean isShowShare() {
        return SPUtils.getInstance("app_sp").getBoolean("show_share", true);
    }

    public static boolean isShowSetting() {
        return SPUtils.getInstance("app_sp").getBoolean("show_setting", true);
    }
}

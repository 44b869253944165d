/*
 * Static checks for sign-up and login form fields. Each method returns true when its input passes;
 * otherwise it shows a short toast from a string resource and returns false. Every check first
 * rejects null or empty input. The email, password and phone checks then also test the format with
 * RegexValidator and show a separate message when it fails. Because each check shows its own
 * message before returning, chaining calls with && stops at the first failing field, so only one
 * toast appears.
 */
package app.survey.logic;

import android.text.TextUtils;

import com.dravilor.omnisurvey.R;

import static app.survey.logic.ToastUtils.showShortRes;

@SuppressWarnings("unused")
public class FormValidator {

    /**
     * 校验code
     * @param code code
     * @return true:合法；false:非法
     */
    public static boolean validateCode(String code) {
        // TextUtils.isEmpty treats null and "" alike, so null fails here instead of throwing. A
        // string of only spaces is not empty and passes, both here and in the other presence-only
        // checks.
        if (TextUtils.isEmpty(code)) {
            showShortRes(R.string.please_input_code);
            return false;
        }

        return true;
    }

    /**
     * 校验邮箱
     * @param email 邮箱
     * @return true:合法；false:非法
     */
    public static boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showShortRes(R.string.please_input_email);
            return false;
        } else if (!RegexValidator.isValidEmail(email)) {
            // Reached only for non-empty input that RegexValidator rejects, so the user sees a
            // format message rather than the missing-input one.
            showShortRes(R.string.please_input_correct_email);
            return false;
        }

        return true;
    }

    /**
     * 校验产业
     *
     * @param industry 产业
     * @return true:合法；false:非法
     */
    public static boolean validateIndustry(String industry) {
        if (TextUtils.isEmpty(industry)) {
            showShortRes(R.string.please_input_industry);
            return false;
        }

        return true;
    }

    /**
     * 校验名字
     *
     * @param name 名字
     * @return true:合法；false:非法
     */
    public static boolean validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            showShortRes(R.string.please_input_name);
            return false;
        }

        return true;
    }

    /**
     * 校验组织
     *
     * @param organization 组织
     * @return true:合法；false:非法
     */
    public static boolean validateOrganization(String organization) {
        if (TextUtils.isEmpty(organization)) {
            showShortRes(R.string.please_input_organization);
            return false;
        }

        return true;
    }

    /**
     * 校验密码
     * @param password 密码
     * @return true:合法；false:非法
     */
    public static boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showShortRes(R.string.please_input_password);
            return false;
        } else if (!RegexValidator.isValidPassword(password)) {
            // Same two-stage rule as email: presence is checked first, then the pattern, each with
            // its own message.
            showShortRes(R.string.please_input_correct_password);
            return false;
        }

        return true;
    }

    /**
     * 校验电话号码
     * @param phone 电话号码
     * @return true:合法；false:非法
     */
    public static boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showShortRes(R.string.please_input_phone);
            return false;
        } else if (!RegexValidator.isValidPhone(phone)) {
            // A non-empty phone number that fails RegexValidator.isValidPhone ends here.
            showShortRes(R.string.please_input_correct_phone);
            return false;
        }

        return true;
    }
}

/*
 * Saves the license key as "license_key" in preferences file "app_sp", replacing any earlier one.
 */
package com.dravilor.omnisurvey.util;

import com.blankj.utilcode.util.SPUtils;

public class PreferenceUtil {

    public static void saveLicenseKey(String licenseKey) {
        SPUtils.getInstance("app_sp").put("license_key", licenseKey);
    }
}

package app.survey.logic;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * This installation's device id: made once, then kept in the preferences.
 */
public class UdidHelper {

    public UdidHelper(Context context) {
    }

    public String getUdid() {
        SPUtils sp = SPUtils.getInstance("app_sp");
        String udid = sp.getString("udid");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            sp.put("udid", udid);
        }
        return udid;
    }
}

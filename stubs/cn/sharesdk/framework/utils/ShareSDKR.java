// Stand-in for ShareSDK's resource lookup (cn.sharesdk.framework.utils R helper, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.framework.utils;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class ShareSDKR {

    /**
     * @return the id of the app's string resource with this name, or 0 if there is none
     */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}

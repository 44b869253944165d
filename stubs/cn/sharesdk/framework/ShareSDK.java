// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * No sharing service is reachable here: initialising does nothing, and every platform it hands
 * out reports its shares as failed.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

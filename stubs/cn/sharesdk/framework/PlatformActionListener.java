// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Hears how a platform action (such as a share) ended.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.tencent.qzone;

/**
 * Names the QZone platform for ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}

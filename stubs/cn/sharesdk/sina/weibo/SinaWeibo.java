// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.sina.weibo;

/**
 * Names the SinaWeibo platform for ShareSDK.getPlatform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

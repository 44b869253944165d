// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.wechat.friends;

/**
 * Names the Wechat platform for ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}

// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.wechat.moments;

/**
 * Names the WechatMoments platform for ShareSDK.getPlatform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

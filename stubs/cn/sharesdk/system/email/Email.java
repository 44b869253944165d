// Stand-in for ShareSDK's Email platform (cn.sharesdk.system.email, MobTech social-sharing service), which cannot be had here.
package cn.sharesdk.system.email;

/**
 * Names the Email platform for ShareSDK.getPlatform.
 */
public class Email {
    public static final String NAME = "Email";
}

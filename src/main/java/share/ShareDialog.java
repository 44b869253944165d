/*
 * Shows a bottom-anchored share popup for one SurveyEntity and turns each button into an action: a
 * ShareSDK share with platform-specific ShareParams, a clipboard copy, or an SMS compose intent.
 * show must be called before any click, because it stores the survey and creates the popup that
 * the builders, shareTo and onClick read. ShareSDK reports each share's outcome through the
 * PlatformActionListener methods, which map it to text and post it to the Handler, so the toast
 * appears on the thread that created the dialog.
 */
package share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.ShareSDKR;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import android.graphics.BitmapFactory;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import java.util.HashMap;

import app.survey.logic.ToastUtils;

/**
 * 分享弹出框
 */
public class ShareDialog implements View.OnClickListener, PlatformActionListener {

    /**
     * Created anew on each show call and null until then, so shareTo and the dismiss calls in
     * onClick need show to have run first.
     */
    private SharePopupWindow popup;
    private Context context;
    /**
     * Set by show; every parameter builder and the copy and SMS actions read its name and URL.
     */
    private SurveyEntity surveyEntity;
    private Handler messageHandler;

    /**
     * @param context 上下文
     */
    @SuppressLint("HandlerLeak")
    public ShareDialog(Context context) {
        this.context = context;
        // The no-argument Handler binds to the looper of the thread building the dialog, so toasts
        // posted from ShareSDK callbacks run there. Only messages with what == 1 are shown, using
        // obj as the text.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ToastUtils.showLongText(msg.obj.toString());
                }
            }
        };
    }

    /**
     * 复制到剪贴板
     *
     * @param string  String
     * @param context Context
     */
    public static void copyToClipboard(String string, Context context) {
        // The clip's label and its text are both the given string; a toast then confirms the copy.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(string, string));
        ToastUtils.showLongText("拷贝成功");
    }

    /**
     * 创建文字分享参数
     *
     * @return ShareParams
     */
    private ShareParams buildTextParams() {
        ShareParams sp = new ShareParams();
        sp.setShareType(4);
        sp.setTitle(surveyEntity.getName() + "【OmniSurvey分享】");
        // Used for Email: the text is the survey URL preceded by four HTML line breaks.
        sp.setText("<br/><br/><br/><br/>" + surveyEntity.getUrl());
        return sp;
    }

    /**
     * 创建标题+链接分享参数
     *
     * @return ShareParams
     */
    private ShareParams buildTitleUrlParams() {
        ShareParams sp = new ShareParams();
        sp.setShareType(4);
        sp.setTitle(surveyEntity.getName() + "【OmniSurvey分享】");
        // Used for QZone: the title links to the survey URL, the text is the survey name, and the
        // image is the launcher icon decoded from resources.
        sp.setTitleUrl(surveyEntity.getUrl());
        sp.setText(surveyEntity.getName());
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        return sp;
    }

    /**
     * 创建图片分享参数
     *
     * @return ShareParams
     */
    private ShareParams buildImageParams() {
        ShareParams sp = new ShareParams();
        sp.setShareType(4);
        // Used for both WeChat targets: the URL goes through setUrl rather than setTitleUrl, and
        // the title wraps the name in brackets.
        sp.setTitle("【" + surveyEntity.getName() + "】");
        sp.setText(surveyEntity.getName());
        sp.setUrl(surveyEntity.getUrl());
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        return sp;
    }

    /**
     * 创建新浪微博分享参数
     *
     * @return ShareParams
     */
    private ShareParams buildSinaParams() {
        ShareParams sp = new ShareParams();
        sp.setShareType(4);
        // Used for Sina Weibo: there is no title, and the bracketed name and the URL are joined
        // into the text, along with the launcher icon.
        sp.setText("【" + surveyEntity.getName() + "】" + surveyEntity.getUrl());
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        return sp;
    }

    /**
     * 发送消息
     *
     * @param msg 消息内容
     */
    private void postMessage(String msg) {
        Message message = new Message();
        // what = 1 is the only code handleMessage shows; obj carries the toast text.
        message.what = 1;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    /**
     * 发送短信
     *
     * @param string  String
     * @param context Context
     */
    public static void sendSms(String string, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // An empty smsto: URI leaves the recipient for the user to pick, while sms_body pre-fills
        // the message with the given string.
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", string);
        context.startActivity(intent);
    }

    /**
     * 分享
     *
     * @param platformName platformName
     * @param sp           ShareParams
     */
    private void shareTo(String platformName, ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set before share so that this object receives onComplete, onCancel or
        // onError for this share. The popup is dismissed right after the share starts, without
        // waiting for its result.
        platform.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        platform.share(sp);
        popup.dismiss();
    }

    /**
     * 显示弹出框
     *
     * @param parent view
     */
    public void show(SurveyEntity surveyEntity, View parent) {
        this.surveyEntity = surveyEntity;
        // A new popup is built on each call, with this object wired in as its click listener.
        popup = new SharePopupWindow(context, this);
        // 显示窗口
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancel is reported through the handler, so the toast shows on the thread that built the
        // dialog.
        postMessage("取消分享");
    }

    @Override
    public void onClick(View view) {
        // Each share button builds its platform's parameters and passes them to shareTo, which
        // dismisses the popup. Copy dismisses the popup itself, SMS leaves it open, and cancel
        // only dismisses. Any other id does nothing.
        switch (view.getId()) {
            //微信好友
            case R.id.tvWeChat:
                shareTo(Wechat.NAME, buildImageParams());
                break;
            //微信朋友圈
            case R.id.tvMoments:
                shareTo(WechatMoments.NAME, buildImageParams());
                break;
            //新浪微博
            case R.id.tvSinaWeibo:
                shareTo(SinaWeibo.NAME, buildSinaParams());
                break;
            //QQ空间
            case R.id.tvQZone:
                shareTo(QZone.NAME, buildTitleUrlParams());
                break;
            //邮件
            case R.id.tvEmail: {
                shareTo(Email.NAME, buildTextParams());
                break;
            }
            //复制
            case R.id.tvLink: {
                copyToClipboard(surveyEntity.getUrl(), context);
                popup.dismiss();
                break;
            }
            //短信
            case R.id.tvSMS: {
                sendSms(surveyEntity.getUrl(), context);
                break;
            }
            case R.id.tvCancel:
                popup.dismiss();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The completion toast is skipped for Email only; every other platform shows one.
        if (!platform.getName().equals(Email.NAME)) {
            postMessage("分享完成");
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // Error kinds are matched by the exception's simple class name as a string, not by
        // instanceof.
        String className = throwable.getClass().getSimpleName();
        // Starts with the generic failure string; a known missing-client or unsupported-feature
        // name swaps in a more specific one. For example, WechatClientNotExistException picks
        // wechat_client_inavailable.
        int res = ShareSDKR.getStringRes(context, "share_failed");
        if ("WechatClientNotExistException".equals(className)
                || "WechatTimelineNotSupportedException".equals(className)
                || "WechatFavoriteNotSupportedException".equals(className)) {
            res = ShareSDKR.getStringRes(context, "wechat_client_inavailable");
        } else if ("GooglePlusClientNotExistException".equals(className)) {
            res = ShareSDKR.getStringRes(context, "google_plus_client_inavailable");
        } else if ("QQClientNotExistException".equals(className)) {
            res = ShareSDKR.getStringRes(context, "qq_client_inavailable");
        } else if ("YixinClientNotExistException".equals(className)
                || "YixinTimelineNotSupportedException".equals(className)) {
            res = ShareSDKR.getStringRes(context, "yixin_client_inavailable");
        }
        // Only a positive resource id is turned into text and shown; any other value posts no
        // toast.
        if (res > 0) {
            postMessage(context.getString(res));
        }
    }

}

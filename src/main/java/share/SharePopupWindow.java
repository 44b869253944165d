package share;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.dravilor.omnisurvey.R;

import app.survey.net.SchedulerTransformers;

import java.util.concurrent.TimeUnit;

/**
 * A full-screen popup whose content panel slides up when shown and down when dismissed. Tapping
 * above the panel dismisses it.
 */
public class SharePopupWindow extends PopupWindow {

    private Animation inAnimation;
    private Animation outAnimation;

    private View contentView;
    private long duration;
    private Disposable closing;

    @SuppressLint("InflateParams")
    public SharePopupWindow(Context context, View.OnClickListener onClickListener) {

        //加载弹出框的布局
        final View root = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        // Kept so that the show and dismiss animations move only the content panel, not the dimmed
        // full-screen root.
        contentView = root.findViewById(R.id.llContent);

        //监听下面的点击事件
        root.findViewById(R.id.tvWeChat).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvMoments).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvSinaWeibo).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvQZone).setOnClickListener(onClickListener);

        root.findViewById(R.id.tvEmail).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvLink).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvSMS).setOnClickListener(onClickListener);
        root.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);

        //点击外部消失
        root.setOnTouchListener(new View.OnTouchListener() {
            // Touches reaching the root are always consumed. Only a finger lift above the panel's
            // top edge dismisses the popup.
            public boolean onTouch(View v, MotionEvent event) {
                //点击消失
                int top = root.findViewById(R.id.llContent).getTop();//获取内容顶部位置
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        //设置弹出窗体的View
        this.setContentView(root);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setOutsideTouchable(true);
        this.setFocusable(true);

        // A semi-transparent black fill dims the screen behind the panel. Alpha 0xb0 is 176 of
        // 255, about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopAnimation);
        // Both slides default to 800 ms.
        initAnimations(800);
    }

    /**
     * Closes through the platform dismiss, bypassing the animated override. Any exception it
     * throws is swallowed.
     */
    private void dismissNow() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Load default animations for showing and dismissing this popup
     *
     * @param duration the duration in milliseconds
     */
    public void initAnimations(long duration) {
        // A negative duration leaves any previous animations, or none, in place.
        if (duration < 0) return;

        //region Initialize animations
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        inAnimation.setDuration(duration);

        // Moves down by one full panel height. The window itself is removed separately once this
        // has run.
        outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        outAnimation.setDuration(duration);
        // Stored so that dismiss waits exactly as long as the slide-out runs, for example 800 ms
        // by default.
        this.duration = outAnimation.getDuration();
        //endregion
    }

    /**
     * Place current popup at the specified x,y co-ordinate relative to anchor
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //region Start inAnimation
        cancelClosing();
        if (inAnimation != null) {
            // Each show variant starts the slide-in on the panel before delegating to the
            // platform.
            contentView.startAnimation(inAnimation);
        }
        //endregion

        //region Call super method
        super.showAtLocation(parent, gravity, x, y);
        //endregion
    }

    /**
     * Show current popup below anchor and align to its left at a Y offset
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //region Start inAnimation
        cancelClosing();
        if (inAnimation != null) {
            contentView.startAnimation(inAnimation);
        }
        //endregion

        //region Call super method
        super.showAsDropDown(anchor, xoff, yoff);
        //endregion
    }

    /**
     * Show current popup below anchor and align to its left
     */
    public void showAsDropDown(View anchor) {
        //region Start inAnimation
        cancelClosing();
        if (inAnimation != null) {
            contentView.startAnimation(inAnimation);
        }
        //endregion

        //region Call super method
        super.showAsDropDown(anchor);
        //endregion
    }

    private void cancelClosing() {
        if (closing != null) {
            closing.dispose();
        }
    }

    @Override
    public void dismiss() {
        // With an out-animation, the real dismiss is delayed by its duration so the slide-down can
        // play. A call during the wait starts it again, and showing again cancels it.
        if (outAnimation != null) {
            contentView.startAnimation(outAnimation);
            cancelClosing();

            closing = io.reactivex.Observable.timer(duration, TimeUnit.MILLISECONDS)
                    .compose(SchedulerTransformers.<Long>ioMain())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            dismissNow();
                        }
                    });
        } else {
            // Without animations the window closes immediately.
            dismissNow();
        }
    }
}

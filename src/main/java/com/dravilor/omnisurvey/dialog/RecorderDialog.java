/*
 * Records one audio clip with AudioRecorder, plays it back with MediaPlayer, and hands the result
 * to a RecorderListener. The int state drives the dialog: onClick reads it to decide what each
 * button does, and the recorder and player callbacks change it as a take ends or playback
 * completes. initRecorder, or prepareRecording, must run before the buttons are used, since it
 * creates the recorder and player that the click handlers and dismiss call. Saving during a take
 * is deferred: state 4 stops the recorder, and onRecordFinished then closes the dialog and reports
 * the file.
 */
package com.dravilor.omnisurvey.dialog;

import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;

import app.survey.net.SchedulerTransformers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.survey.logic.AudioRecorder;
import app.survey.logic.ToastUtils;
import app.survey.logic.UrlTimeUtils;

import io.reactivex.disposables.Disposable;

/**
 * 录音对话框
 */
public class RecorderDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.tvRecorderTitle)
    TextView tvRecorderTitle;
    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.ivAction)
    ImageView ivAction;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.sbProgress)
    SeekBar sbProgress;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvRemainingTime)
    TextView tvRemainingTime;

    /**
     * Created by initRecorder, which must run before any click reaches startRecording or
     * finishRecording.
     */
    private AudioRecorder recorder;
    private RecorderListener listener;
    /**
     * Replaced by initRecorder, which releases any earlier player first; dismiss releases the
     * current one.
     */
    private MediaPlayer player;
    /**
     * 当前对话框保存的录音文件路径
     */
    private String filePath;
    /**
     * 当前录音时长
     * 录音状态：录音进行时是值是当前录好的时长；录音结束以后是实际录音时间；播放时是实际录音时长
     * 响应点击录音文件播放：录音中为当前录音时长；其他为录音实际时长
     */
    private int duration;
    /**
     * 当前页面状态 0-录音 1-录音中 2-播放中 3-录音或播放完毕 4-保存录音文件并退出
     */
    private int state;
    /**
     * Ticks every second while a clip plays, refreshing the length, remaining time and seek bar;
     * stopPlayback, onCompletion and dismiss dispose it.
     */
    private Disposable timerSubscription;

    public RecorderDialog(@NonNull Context context) {
        this(context, R.style.CustomDialog);
    }

    public RecorderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_recorder);
        // Fills the @BindView fields and routes the @OnClick views to onClick; it must follow
        // setContentView so that the views exist.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A range of 0 to 100 lets the playback timer set progress as a percentage of the clip.
        sbProgress.setMax(100);
    }

    /**
     * 播放指定路径的录音文件
     *
     * @param path 录音文件路径
     */
    private void playFile(String path) {
        // State is set to 2 before the try; a failed prepare sets state 3 and tells the user, so
        // the next ivPlay click tries playFile again.
        state = 2;
        try {
            // reset puts the player back in its idle state, so setDataSource is allowed after an
            // earlier clip or a stop.
            player.reset();
            player.setDataSource(path);
            // prepare blocks until the file is ready; an IOException from setDataSource or prepare
            // lands in the catch below.
            player.prepare();
            player.start();
            ivPlay.setImageResource(R.drawable.icon_pause);
        } catch (IOException e) {
            e.printStackTrace();
            state = 3;
            ToastUtils.showShortText("播放失败");
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlayback() {
        // An exception from pause or start is printed, and the icon keeps its old image.
        try {
            if (player.isPlaying()) {
                player.pause();
                ivPlay.setImageResource(R.drawable.icon_play);
            } else {
                player.start();
                ivPlay.setImageResource(R.drawable.icon_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecording() {
        // Playback and its timer are stopped first, so the timer cannot overwrite the labels that
        // are reset below; tvBack turns into the save button for the new take.
        stopPlayback();
        tvBack.setText("保存");
        tvRecorderTitle.setText("正在录音...");
        ivAction.setImageResource(R.drawable.icon_stop);
        pbProgress.setVisibility(View.VISIBLE);
        tvRemainingTime.setText(UrlTimeUtils.formatDuration(0L));
        sbProgress.setProgress(0);
        recorder.start();
        // State 1 is set only after recorder.start returns, so the ivPlay and tvBack branches for
        // a running take apply from here on.
        state = 1;
    }

    /**
     * 如果当前正在播放，停止播放
     */
    private void stopPlayback() {
        // The timer is stopped for a paused player too, so it does not overwrite the recording
        // labels; the player itself is stopped only while playing.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        if (player.isPlaying()) {
            player.stop();
            ivPlay.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * 结束录音
     */
    private void finishRecording() {
        tvRecorderTitle.setText("录音完毕");
        ivAction.setImageResource(R.drawable.icon_recorder);
        pbProgress.setVisibility(View.GONE);
        // onRecordFinished reads whatever state the caller set before this call: 3 only updates
        // the labels, 2 starts playback and 4 saves and closes.
        recorder.stop();
    }

    @Override
    public void dismiss() {
        // After the dialog closes, playback stops, the timer is disposed and the player is
        // released, so it cannot be used again until initRecorder builds a new one.
        super.dismiss();
        if (player.isPlaying()) {
            player.stop();
        }
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        player.release();
    }

    /**
     * 初始化录音机
     *
     * @param filePath            文件保存路径
     * @param maxDurationInSecond 支持的最大录音时长，单位秒
     */
    public void prepareRecording(String filePath, int maxDurationInSecond) {
        // Passes a stored duration of 0, so filePath and duration keep their current values.
        initRecorder(filePath, maxDurationInSecond, 0);
    }

    /**
     * 初始化录音机
     *
     * @param filePath            文件保存路径
     * @param maxDurationInSecond 支持的最大录音时长，单位秒
     */
    public void initRecorder(String filePath, int maxDurationInSecond, int storedDurationInSecond) {
        // A stored duration above 0 marks an existing recording at filePath, which ivPlay can play
        // while the state is still 0; with 0, filePath stays as it was, which is null on a new
        // dialog.
        if (storedDurationInSecond > 0) {
            this.filePath = filePath;
            duration = storedDurationInSecond;
        }
        tvRemainingTime.setText(UrlTimeUtils.formatDuration(duration));
        // The recorder always gets the given filePath, whether or not a stored recording was
        // declared.
        recorder = new AudioRecorder(filePath, maxDurationInSecond);
        state = 0;
        recorder.setListener(new AudioRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double amplitude, long durationInMS) {
                // Integer division floors to whole seconds, so 5999 ms reads as 5.
                duration = (int) (durationInMS / 1000);
                tvDuration.setText(UrlTimeUtils.formatDuration(duration));
                // Only going past the limit stops the take: with a 60 s limit, it stops once
                // duration reaches 61, at 61000 ms or more.
                if (duration > maxDurationInSecond) {
                    state = 3;
                    finishRecording();
                }
            }

            @Override
            public void onRecordFinished(String path) {
                // The path the recorder reports replaces filePath, so later play, save and delete
                // all use it.
                RecorderDialog.this.filePath = path;
                tvRemainingTime.setText(tvDuration.getText());
                // State 4 means save was pressed during the take; the dialog closes first, then
                // onSaved gets the path and the last whole-second duration.
                if (state == 4 && listener != null) {
                    dismiss();
                    listener.onSaved(path, duration);
                } else {
                    // State 2 here comes from ivPlay pressed during the take, so playback starts
                    // as soon as the file is complete.
                    if (state == 2) {
                        playFile(path);
                    }
                }
            }
        });
        // A repeated initRecorder releases the old player before replacing it, so its native
        // resources are freed.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // interval emits first after 1 ms and then every 1000 ms; the subscription is kept
                // so that stop, completion and dismiss can dispose it.
                timerSubscription = io.reactivex.Observable.interval(1L, 1000L, TimeUnit.MILLISECONDS)
                        .compose(SchedulerTransformers.ioMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                int currentPosition = mediaPlayer.getCurrentPosition();
                                // This local duration is the clip length in ms taken from the
                                // player, and it shadows the field.
                                int duration = mediaPlayer.getDuration();
                                tvDuration.setText(UrlTimeUtils.formatDuration(duration / 1000));
                                tvRemainingTime.setText(UrlTimeUtils.formatDuration((duration - currentPosition) / 1000));
                                // Percent played, in integer arithmetic: 12000 ms of 48000 ms
                                // gives 25.
                                int progress = currentPosition * 100 / duration;
                                sbProgress.setProgress(progress);
                            }
                        });
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // State 3 makes the next ivPlay press replay from the start through playFile.
                state = 3;
                sbProgress.setProgress(100);
                ivPlay.setImageResource(R.drawable.icon_play);
                if (timerSubscription != null && !timerSubscription.isDisposed()) {
                    timerSubscription.dispose();
                }
            }
        });
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    @OnClick({R.id.tvBack, R.id.ivAction, R.id.ivPlay, R.id.ivDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // Nothing has been recorded in this session, so back just closes the dialog
                // without calling the listener.
                if (state == 0) {
                    dismiss();
                } else {
                    if (state == 1) {
                        // Saving during a take waits for the recorder; onRecordFinished sees state
                        // 4, closes the dialog and calls onSaved.
                        state = 4;
                        recorder.stop();
                    } else if (state == 3 || state == 2) {
                        // In states 2 and 3 the file is complete, so onSaved runs right away,
                        // before the dialog closes.
                        if (listener != null) {
                            listener.onSaved(filePath, duration);
                        }
                        dismiss();
                    }
                }
                break;
            case R.id.ivAction:
                // From state 2 or 3, startRecording stops playback and begins a new take with the
                // same recorder.
                if (state == 0 || state == 2 || state == 3) {
                    startRecording();
                } else {
                    if (state == 1) {
                        // State 3 is set before stopping, so onRecordFinished only updates the
                        // labels.
                        state = 3;
                        finishRecording();
                    }
                }
                break;
            case R.id.ivPlay:
                if (state == 0) {
                    //如果当前文件路径为空，提示
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.showShortText("请先点击录音");
                    } else {
                        playFile(filePath);
                    }
                } else if (state == 1) {
                    // Pressing play during a take ends the take; state 2 makes onRecordFinished
                    // play the new file.
                    state = 2;
                    finishRecording();
                } else if (state == 3) {
                    // After a finished take or finished playback, playFile starts from the
                    // beginning; in state 2 the same button pauses or resumes instead.
                    playFile(filePath);
                } else if (state == 2) {
                    togglePlayback();
                }
                break;
            case R.id.ivDelete:
                //如果当前正在录音，终止录音
                if (state == 1) {
                    recorder.cancel();
                }
                //如果当前已经保存过录音文件，删除
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // Whether or not the file was removed, the dialog closes and onDeleted
                        // runs.
                        file.delete();
                    }
                }
                dismiss();
                if (listener != null) {
                    listener.onDeleted();
                }
                break;
        }
    }

    /**
     * Callbacks to the owner: onSaved receives the file path and the duration in whole seconds;
     * onDeleted runs after the dialog has closed and any file has been removed.
     */
    public interface RecorderListener {
        void onSaved(String filePath, int duration);

        void onDeleted();
    }
}

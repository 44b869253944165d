/*
 * Plays one audio file at a time through a single static MediaPlayer and broadcasts progress on
 * the default EventBus. play() starts a new file when nothing is loaded or the path differs;
 * otherwise it toggles between pause and resume. Each broadcast also stores its state code (0
 * ended, 1 playing, 2 paused), and play() reads that code to choose its branch. While a file
 * plays, a one-second ticker posts the position; completion and stop() dispose it.
 */
package app.survey.logic;

import android.media.MediaPlayer;

import com.dravilor.omnisurvey.bean.MediaEvent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.survey.net.SchedulerTransformers;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

/**
 * <pre>
 *     desc  : 录音播放管理器
 * </pre>
 */
public class MediaPlayerManager {
    private static String currentPath;
    static MediaPlayer player;
    private static Disposable progressDisposable;


    /**
     * Last state code: 0 ended or stopped, 1 playing, 2 paused. postProgress sets it and stop()
     * resets it.
     */
    private static int state;


    public static String getCurrentPath() {
        return currentPath;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 播放或暂停
     *
     * @param path
     */
    public static void play(String path) {
        if (player == null) {
            player = new MediaPlayer();
        }

        try {
            // State 0 covers both first use and a finished file, so playing the same path after
            // completion starts it again from the beginning.
            if (state == 0 || !path.equals(currentPath)) {
                if (player.isPlaying()) {
                    // stop() releases the player and sets it to null, so a fresh instance is
                    // needed before reset().
                    stop();
                    player = new MediaPlayer();
                }

                // 停止一个，播放当前
                currentPath = path;

                player.reset();
                player.setDataSource(path);

                // The listeners are set before the synchronous prepare, which fires onPrepared.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Posts the current position with state 1 every second, starting after a 1
                        // ms delay.
                        progressDisposable = Observable.interval(1, 1000, TimeUnit.MILLISECONDS)
                                .compose(SchedulerTransformers.ioMain())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        // Guards against a tick that runs after stop() has cleared
                                        // the shared player.
                                        if (player == null) {
                                            return;
                                        }

                                        postProgress(player.getCurrentPosition(), player.getDuration(), 1);
                                    }
                                });
                    }
                });

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (progressDisposable != null && !progressDisposable.isDisposed()) {
                            progressDisposable.dispose();
                        }
                        // Completion posts a position equal to the duration with state 0, so
                        // listeners can show the end and the next play() restarts the file.
                        postProgress(player.getDuration(), player.getDuration(), 0);
                    }
                });

                // prepare() is synchronous and must come before start().
                player.prepare();
                player.start();
                postProgress(player.getCurrentPosition(), player.getDuration(), 1);
            } else {

                // Same path with state 1 or 2: a playing player pauses and posts 2, and a paused
                // one resumes and posts 1.
                if (player.isPlaying()) {
                    player.pause();
                    postProgress(player.getCurrentPosition(), player.getDuration(), 2);
                } else {
                    player.start();
                    postProgress(player.getCurrentPosition(), player.getDuration(), 1);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be played ends playback, so listeners learn of it.
            postProgress(0, 0, 0);
        }
    }

    /**
     * 播放结束
     */
    public static void stop() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        // The state is reset directly rather than posted, so stop() sends no event.
        state = 0;
        currentPath = null;
        player = null;
    }

    /**
     * Updates the shared state code before posting, and play() branches on that code.
     */
    private static void postProgress(int currentPosition, int total, int state) {
        MediaPlayerManager.state = state;
        EventBus.getDefault().post(new MediaEvent(currentPosition, total, state));
    }


}

/*
 * Records microphone audio to an AMR file and reports loudness while recording. start() configures
 * and starts a MediaRecorder, then begins a loop on the handler that turns the recorder's peak
 * amplitude into decibels for the listener every 100 ms. The loop ends on its own once the
 * recorder field is cleared. stop() releases the recorder, reports the finished file and returns
 * the elapsed time; cancel() releases it and deletes the file.
 */
package app.survey.logic;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 *     desc  : 录音管理器
 * </pre>
 */
public class AudioRecorder {

    /**
     * It is created without a looper argument, so it posts to the looper of the thread that
     * constructs this object, and the sampling callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable tickRunnable = () -> tick();
    private String filePath;
    /**
     * Stored in milliseconds, although the constructor takes seconds.
     */
    public int maxDuration;   // 毫秒
    /**
     * With a reference of 1, the decibel value is 20·log10 of the raw peak amplitude.
     */
    private int referenceAmplitude = 1;
    //采样频率
    private int intervalMs = 100;
    private MediaRecorder recorder;
    private AmplitudeListener listener;
    private long startTime;
    private long stopTime;

    public interface AmplitudeListener{
        void onAmplitude(double db, long recordTime);
        void onRecordFinished(String filePath);
    }



    public AudioRecorder(String filePath, int maxDuration) {
        this.filePath = filePath;
        // Converts seconds to milliseconds, so 60 becomes 60000; zero or less leaves the recorder
        // without a limit (see start()).
        this.maxDuration = maxDuration * 1000;
    }

    private void tick() {
        sampleAmplitude();
    }

    private void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each sample covers one
            // interval. A peak of 1000 gives 60 dB; peaks of 0 or 1 give a ratio of at most 1 and
            // are skipped without a callback.
            double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);
                if (this.listener != null) {
                    this.listener.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }
            // The next sample is scheduled only while a recorder exists; stop() and cancel() set
            // it to null, which ends the loop on the next tick.
            handler.postDelayed(tickRunnable, intervalMs);
        }
    }

    /**
     * 取消录音
     */
    public void cancel(){
        if(recorder!=null){
            try {
                // MediaRecorder.stop() throws a RuntimeException when nothing was recorded; the
                // catch still resets and releases the recorder.
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            } catch(RuntimeException e) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        final File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        // The path is cleared so the instance no longer names the deleted file.
        filePath = "";
    }

    public void setListener(AmplitudeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void start(){
        // An existing recorder is reused; every release path sets the field to null, so a new one
        // is made after stop or cancel.
        if(recorder==null){
            recorder = new MediaRecorder();
        }
        try {

            // 设置麦克风
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start; a different order throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.setOutputFile(filePath);

            // 设置录制的最长时间
            if (this.maxDuration > 0) {
                recorder.setMaxDuration(this.maxDuration);
            }

            // 一定要调用prepare()
            recorder.prepare();

            // 开始录制
            recorder.start();

            startTime = System.currentTimeMillis();

            // The first sample runs immediately and schedules the ones after it.
            sampleAmplitude();
            Logger.error("fan","startTime" + startTime);
        } catch (IllegalStateException | IOException e) {
            Logger.info("AudioRecorderUtils", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // The failed recorder is released, so stop() finds none and the user is told.
            recorder.reset();
            recorder.release();
            recorder = null;
            ToastUtils.showLongText("录音异常，请反馈！");
        }
    }

    /**
     * 停止录音
     * @return 录音的时间
     */
    public long stop(){
        if (recorder == null) {
            return 0;
        }
        stopTime = System.currentTimeMillis();

        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            if (this.listener != null) {
                // The listener learns of the file only when stopping succeeded; the failure path
                // shows a toast instead.
                this.listener.onRecordFinished(filePath);
            }
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            ToastUtils.showLongText("录音异常，请反馈！");
        }
        // Returns the milliseconds from the last start to now, or 0 when no recorder was active.
        return stopTime - startTime;
    }
}

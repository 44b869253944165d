package com.dravilor.omnisurvey.bean;

/**
 * A voice answer recorded for a question: the audio file and its length in seconds.
 */
public class RecorderEntity {
    public String filePath;
    public int duration;

    public RecorderEntity(String filePath, int duration) {
        this.filePath = filePath;
        this.duration = duration;
    }
}

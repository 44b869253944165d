package com.dravilor.omnisurvey.bean;

/**
 * Event-bus message with the audio player's progress. state: 0 finished, 1 playing, 2 paused.
 */
public class MediaEvent {
    public int currentPosition;
    public int total;
    public int state;

    public MediaEvent(int currentPosition, int total, int state) {
        this.currentPosition = currentPosition;
        this.total = total;
        this.state = state;
    }
}

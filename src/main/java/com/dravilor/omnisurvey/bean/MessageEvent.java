package com.dravilor.omnisurvey.bean;

/**
 * Event-bus message telling screens that survey data changed and what kind of change it was.
 */
public class MessageEvent {
    public MessageType messageType;

    public MessageEvent(MessageType messageType) {
        this.messageType = messageType;
    }

    public enum MessageType {
        /** The survey list changed (a survey was added). */
        REFRESH,
        /** A response was saved as complete. */
        SAVESUCCESS,
        /** A response was saved as incomplete, or an incomplete one was discarded. */
        SAVEINCOMPLATESUCCESS,
        /** Saving a complete response failed. */
        SAVE_FAILURE,
        /** A survey's settings were changed. */
        UPDATESURVEY,
        /** Responses were synced to the server. */
        SYNC_ESUCCESS
    }
}

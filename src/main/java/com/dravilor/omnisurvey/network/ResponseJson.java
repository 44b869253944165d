package com.dravilor.omnisurvey.network;

/**
 * The account server's reply: code 200 carries data, any other code a message to show.
 */
public class ResponseJson<T> {
    public int code;
    public String message;
    public T data;
}

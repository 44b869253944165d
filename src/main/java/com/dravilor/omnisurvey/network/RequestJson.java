package com.dravilor.omnisurvey.network;

/**
 * A JSON-RPC call: the method name and its positional params.
 */
public class RequestJson<T> {
    public String method;
    public T params;
}

package com.dravilor.omnisurvey.bean;

import java.io.Serializable;

/**
 * The signed-in interviewer, as the server's login and register replies carry it in their data
 * object; Gson fills the fields by their JSON keys. The app keeps it as the current user.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 45645L;
    private String userId;
    private String name;
    private String mobile;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }
}

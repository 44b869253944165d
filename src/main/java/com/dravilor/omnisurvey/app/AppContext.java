/*
 * Sets up the app once per process. It records itself as the shared instance, initialises the
 * utility, image and database libraries, starts activity tracking, and keeps networkAvailable in
 * step with connectivity. The logged-in user is stored as JSON under the "user" key of the default
 * preferences, so getCurrentUser, saveUser and clearData all work on that one entry, which
 * survives restarts.
 */
package com.dravilor.omnisurvey.app;

import android.app.Application;
import android.os.Environment;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dravilor.omnisurvey.bean.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.File;

import app.survey.logic.ActivityStack;
import app.survey.logic.UdidHelper;
import db.AppDatabase;

/**
 * The application: sets up the libraries the app uses and keeps the logged-in user across
 * restarts.
 */
public class AppContext extends Application {
    /**
     * Starts true, is set from the real state in onCreate, and is then updated by the connectivity
     * listener.
     */
    public static boolean networkAvailable = true;

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the NetworkUtils calls below, which depend on the application it records.
        Utils.init(this);
        Fresco.initialize(this);
        AppDatabase.init(this);
        ActivityStack.track(this);
        // The listener hears only changes, so the state at start is read first.
        networkAvailable = NetworkUtils.isConnected();
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                networkAvailable = false;
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                networkAvailable = true;
            }
        });
    }

    public User getCurrentUser() {
        // When no user is stored the string is null, and Gson returns null for it, so callers get
        // null after logout.
        return new Gson().fromJson(SPUtils.getInstance().getString("user", null), User.class);
    }

    public void saveUser(User user) {
        SPUtils.getInstance().put("user", new Gson().toJson(user));
    }

    /**
     * Logging out forgets the user; the surveys stay, kept per user.
     */
    public void clearData() {
        SPUtils.getInstance().remove("user");
    }

    public String getClientId() {
        // Each call reads the preferences; the id is generated only on the first call.
        return new UdidHelper(this).getUdid();
    }

    public File getPhotoDir() {
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public File getHttpCacheDir() {
        return new File(getCacheDir(), "http");
    }
}

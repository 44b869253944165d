/*
 * Stand-in for PersistentCookieJar's ClearableCookieJar (the library is not served here).
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clear();
}

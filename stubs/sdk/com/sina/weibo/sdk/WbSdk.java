package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Stand-in for the Sina Weibo SDK's set-up: there is nothing to install. */
public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}

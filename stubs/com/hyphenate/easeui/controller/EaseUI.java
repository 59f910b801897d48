// Stand-in for EaseUI's EaseUI controller: initializes the chat client for the application.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {

    private static EaseUI instance;

    private Context appContext;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Initializes the chat client once per application with the options; true when the client is
     * ready. A later call for the same application leaves it as it is.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application == appContext) {
            return true;
        }
        EMClient.getInstance().init(application, options);
        appContext = application;
        return true;
    }
}

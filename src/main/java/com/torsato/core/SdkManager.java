/*
 * A lazily created singleton. It holds the application context set by TorsaTo.onApplicationInit
 * and turns an expired account into a kick through TorsaTo.
 */
package com.torsato.core;

import android.content.Context;

import com.torsato.TorsaTo;

/**
 * Holds the application context that TorsaTo.onApplicationInit gives, and ends an expired session.
 */
public class SdkManager {
    /**
     * Kick types passed to IKickListener.onKick; this class sends only KICK_ACCOUNT_EXPIRED.
     */
    public static final int KICK_ACCOUNT_INVALID = 1;
    public static final int KICK_ACCOUNT_EXPIRED = 2;
    private static volatile SdkManager instance;
    private Context context;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one given, so an Activity passed here is
        // not held for the life of the process. A null context throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * The server said the account's play time is used up (account check 1002).
     */
    public void handleAccountExpired() {
        TorsaTo.getInstance().kick(KICK_ACCOUNT_EXPIRED, "游戏时长已用完，请完成实名认证");
    }
}

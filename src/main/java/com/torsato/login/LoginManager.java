/*
 * Holds the process-wide login state: one session and a single-thread executor. Logins and session
 * pings are queued onto that executor as LoginSession and SessionPingTask, so they run in the
 * order submitted and never overlap. LoginSession writes the session field, handleAccountInvalid
 * clears it, and getSession reads it from any thread, which is why it is volatile. Results for the
 * channel's listeners are posted to the main thread through MainThreadPoster.
 */
package com.torsato.login;

import android.content.Context;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.bean.UserSession;
import com.torsato.core.MainThreadPoster;
import com.torsato.core.SdkManager;
import com.torsato.listener.IIdentifyLoginListener;
import com.torsato.listener.ILoginListener;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs the channel's user in to the SDK server and keeps the session that the server gives.
 * Server calls run one at a time on its executor.
 */
public class LoginManager {
    public static final String TAG = "torsato.login";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LoginManager instance;
    public final ApiClient apiClient = new ApiClient(this);
    /**
     * One worker thread, so tasks run strictly one after another; tests wait on it by submitting
     * an empty task.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    volatile UserSession session;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public UserSession getSession() {
        return session;
    }

    public void login(Context context, UserInfo userInfo, ILoginListener listener) {
        executor.execute(new LoginSession(this, context, userInfo, listener));
    }

    /**
     * Tells the server the session is still in use; does nothing before a login.
     */
    public void pingSession(Context context) {
        // A null session means no login has succeeded yet or the account was invalidated, so no
        // ping is queued.
        if (session != null) {
            executor.execute(new SessionPingTask(this, context));
        }
    }

    /**
     * The server does not know the account (account check 1001): the session is dropped and the
     * player kicked.
     */
    public void handleAccountInvalid(Context context) {
        // Cleared before the kick, so later pingSession calls queue nothing.
        session = null;
        TorsaTo.getInstance().kick(SdkManager.KICK_ACCOUNT_INVALID, "账号已失效，请重新登录");
    }

    /**
     * Hands the login to the channel's identify login listener, with the server's reply as the
     * token; without one the login succeeds as it is.
     */
    public void startRealNameAuth(final int status, final JSONObject reply, final UserInfo userInfo, final ILoginListener listener) {
        // Runs on the main thread; the reply's whole JSON text is passed as the token, its lIdMsg
        // field as the message, and status as the identify status.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                IIdentifyLoginListener identifyListener = TorsaTo.getInstance().getIdentifyLoginListener();
                if (identifyListener != null) {
                    identifyListener.onResult(listener, userInfo, reply.toString(), status, reply.optString("lIdMsg"));
                } else {
                    listener.onSuccess(userInfo);
                }
            }
        });
    }
}

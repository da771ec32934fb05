/*
 * Runs on LoginManager's executor as one login attempt. It calls apiClient.login and turns a
 * missing reply or a nonzero code into onFailed; otherwise it stores a new UserSession on the
 * manager and copies uid, username and token into the caller's UserInfo. It then reports any
 * online identify status and picks one next step: the tourist notice if the reply has touristMsg,
 * else real-name auth for a nonzero lIdStatus, else an account check. Any exception becomes
 * onFailed with its text.
 */
package com.torsato.login;

import android.content.Context;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.bean.UserSession;
import com.torsato.core.MainThreadPoster;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IIdentifyOnlineListener;
import com.torsato.listener.ILoginListener;

import org.json.JSONObject;

/**
 * One server login of the channel's user. On success the session is kept and the login goes on to
 * the tourist notice, the real-name identification or the account check, as the reply says.
 */
class LoginSession implements Runnable {
    final LoginManager manager;
    final Context context;
    final UserInfo userInfo;
    final ILoginListener listener;

    LoginSession(LoginManager manager, Context context, UserInfo userInfo, ILoginListener listener) {
        this.manager = manager;
        this.context = context;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            ApiResponse response = manager.apiClient.login(context, userInfo);
            if (!response.isSuccess()) {
                listener.onFailed(response.getErrorMessage());
                return;
            }
            final JSONObject reply = response.getJson();
            // A reply without a code defaults to -9999, so it fails as "code:-9999,msg:...".
            int code = reply.optInt("code", -9999);
            if (code != 0) {
                listener.onFailed("code:" + code + ",msg:" + reply.optString("msg"));
                return;
            }
            UserSession session = new UserSession();
            session.setAccount(reply.optString("account"));
            session.setSessionToken(reply.optString("token"));
            session.setLastLoginTime(System.currentTimeMillis());
            // Published before any callback or next step, so getSession and later pings already
            // see the new token.
            manager.session = session;
            userInfo.setUid(reply.optString("uid"));
            userInfo.setUsername(reply.optString("username"));
            userInfo.setToken(session.getSessionToken());

            final int onlineStatus = reply.optInt("olIdStatus", 0);
            final IIdentifyOnlineListener onlineListener = TorsaTo.getInstance().getIdentifyOnlineListener();
            // Needs both a nonzero status and a registered listener, and happens whichever branch
            // follows.
            if (onlineStatus != 0 && onlineListener != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        onlineListener.onResult(onlineStatus, reply.optString("olIdMsg"));
                    }
                });
            }
            int loginStatus = reply.optInt("lIdStatus", 0);
            // touristMsg takes precedence: a tourist reply with a nonzero lIdStatus still goes to
            // the notice, which gets this LoginSession passed along.
            if (reply.has("touristMsg")) {
                MainThreadPoster.post(new TouristNoticeTask(this, reply, userInfo));
            } else if (loginStatus != 0) {
                manager.startRealNameAuth(loginStatus, reply, userInfo, listener);
            } else {
                // run() is called directly, so the account check stays on this executor thread
                // instead of queueing behind other tasks.
                new AccountCheckTask(manager, context, session.getAccount(), listener, userInfo).run();
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // String.valueOf(e) gives the exception's class name followed by its message.
            listener.onFailed(String.valueOf(e));
        }
    }
}

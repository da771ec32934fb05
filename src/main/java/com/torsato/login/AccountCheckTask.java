/*
 * Runnable that makes one account-check call through the manager's apiClient and routes the reply.
 * Only code 0 and the failure paths call the listener; codes 1001 and 1002 leave it uncalled, and
 * so does a successful response whose JSON is null.
 */
package com.torsato.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsato.bean.UserInfo;
import com.torsato.core.MainThreadPoster;
import com.torsato.core.SdkManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.ILoginListener;

import org.json.JSONObject;

/**
 * Checks the account with the server and acts on the returned "code": 0 reports success, 1001 and
 * 1002 are handed to the manager and SdkManager, and any other code, or no reply, fails the login
 * (a code's message is also shown).
 */
class AccountCheckTask implements Runnable {
    final LoginManager manager;
    final Context context;
    final String account;
    final ILoginListener listener;
    final UserInfo userInfo;

    AccountCheckTask(LoginManager manager, Context context, String account, ILoginListener listener, UserInfo userInfo) {
        this.manager = manager;
        this.context = context;
        this.account = account;
        this.listener = listener;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        try {
            ApiResponse response = manager.apiClient.checkAccount(context, account);
            // A null response and a response that reports no success both fall to the else branch
            // below.
            if (response != null && response.isSuccess()) {
                JSONObject result = response.getJson();
                if (result != null) {
                    // -9999 is the fallback when the reply carries no integer "code", so a missing
                    // code goes to the last branch and fails the login.
                    int code = result.optInt("code", -9999);
                    if (code == 0) {
                        Log.d(LoginManager.TAG, "ac success:" + result.toString());
                        if (listener != null) {
                            // Reports the UserInfo given to the constructor unchanged; nothing
                            // from the reply is copied into it.
                            listener.onSuccess(this.userInfo);
                        }
                    } else if (code == 1001) {
                        Log.d(LoginManager.TAG, "ac aki");
                        manager.handleAccountInvalid(context);
                    } else if (code == 1002) {
                        Log.d(LoginManager.TAG, "ac ate");
                        SdkManager.getInstance().handleAccountExpired();
                    } else {
                        // optString gives an empty string when "msg" is absent, so the failure
                        // text still reads, for example, "code:5,msg:".
                        String msg = result.optString("msg");
                        Log.d(LoginManager.TAG, "ac failed code:" + code + ",msg:" + msg);
                        if (!TextUtils.isEmpty(msg)) {
                            // A blank msg shows nothing.
                            MainThreadPoster.post(new ToastTask(this, msg));
                        }
                        if (listener != null) {
                            listener.onFailed("code:" + code + ",msg:" + msg);
                        }
                    }
                }
            } else {
                // With a null response the text becomes "do ac but error:null".
                String error = "do ac but error:" + (response != null ? response.getErrorMessage() : null);
                Log.e(LoginManager.TAG, error);
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a throw from the API call or from a listener never
            // reaches the listener as a failure.
            ErrorUtils.printExceptionInfo(e);
        }
    }
}

/*
 * Sends one session ping through the manager's apiClient and only logs the outcome. It reports to
 * no caller. A null response is logged with "null" as its error, and a thrown exception is printed
 * instead of propagated.
 */
package com.torsato.login;

import android.content.Context;
import android.util.Log;

import com.torsato.error.ErrorUtils;

class SessionPingTask implements Runnable {
    final LoginManager manager;
    final Context context;

    SessionPingTask(LoginManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ApiResponse response = manager.apiClient.pingSession(context);
            if (response != null && response.isSuccess()) {
                Log.d(LoginManager.TAG, "rsee...s");
            } else {
                Log.d(LoginManager.TAG, "rsee...err:" + (response != null ? response.getErrorMessage() : null));
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}

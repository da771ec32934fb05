/*
 * Shows the message as a short toast on SdkManager's context, not on the context of the task that
 * posted it.
 */
package com.torsato.login;

import android.widget.Toast;

import com.torsato.core.SdkManager;

class ToastTask implements Runnable {
    final AccountCheckTask parent;
    final String message;

    ToastTask(AccountCheckTask parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(SdkManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}

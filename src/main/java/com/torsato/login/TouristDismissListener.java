/*
 * Negative-button handler of the tourist notice. It closes the dialog and reports login success
 * with the stored user, so declining verification still completes the login.
 */
package com.torsato.login;

import android.content.DialogInterface;
import android.util.Log;

class TouristDismissListener implements DialogInterface.OnClickListener {
    final TouristNoticeTask parent;

     TouristDismissListener(TouristNoticeTask parent) {
         this.parent = parent;
     }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(LoginManager.TAG, "l touristStat...01");
        dialog.dismiss();
        parent.session.listener.onSuccess(parent.userInfo);
    }
}

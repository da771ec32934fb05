/*
 * Positive-button handler of the tourist notice. It closes the dialog, then starts real-name
 * authentication through the session's manager, passing 1, the tourist JSON, the user and the
 * session's listener.
 */
package com.torsato.login;

import android.content.DialogInterface;
import android.util.Log;

class TouristConfirmListener implements DialogInterface.OnClickListener {
    final TouristNoticeTask parent;

     TouristConfirmListener(TouristNoticeTask parent) {
         this.parent = parent;
     }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(LoginManager.TAG, "l touristStat...02");
        dialog.dismiss();
        parent.session.manager.startRealNameAuth(1, parent.touristMsg, parent.userInfo, parent.session.listener);
    }
}

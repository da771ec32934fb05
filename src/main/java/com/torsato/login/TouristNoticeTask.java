/*
 * Shows the tourist-mode notice dialog on the session's context. Its two buttons get listeners
 * that read this task's session, JSON and user.
 */
package com.torsato.login;

import com.torsato.bean.UserInfo;
import com.torsato.ui.AlertDialogBuilder;

import org.json.JSONObject;

class TouristNoticeTask implements Runnable {
    final LoginSession session;
    final JSONObject touristMsg;
    final UserInfo userInfo;

    TouristNoticeTask(LoginSession session, JSONObject touristMsg, UserInfo userInfo) {
        this.session = session;
        this.touristMsg = touristMsg;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        String message = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
        // Remaining time is read from a nested "touristMsg" object. For example,
        // {"touristMsg":{"playTimes":30}} appends a 30-minute line, while 0, a missing key or a
        // missing object keeps the base text.
        JSONObject playTimesObj = touristMsg.optJSONObject("touristMsg");
        if (playTimesObj != null) {
            int playTimes = playTimesObj.optInt("playTimes", 0);
            if (playTimes > 0) {
                message += "\n\n剩余时长：" + playTimes + "分钟";
            }
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(session.context);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setNegativeButton("下次再说", new TouristDismissListener(this));
        builder.setPositiveButton("完成认证", new TouristConfirmListener(this));
        builder.show();
    }
}

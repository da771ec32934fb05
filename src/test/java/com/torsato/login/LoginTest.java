/*
 * Tests LoginSession's branches end to end through TorsaTo.login and StubServer: a plain login,
 * HMS and server failures, the tourist notice, real-name identification on old and new HMS, the
 * account check and the online identify callback. StubServer fields set before login choose the
 * branch; events, dialogs, toasts and recorded requests show which way the login went.
 */
package com.torsato.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.torsato.SdkTestBase;
import com.torsato.bean.UserInfo;
import com.torsato.channel.huawei.Sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login through the SDK server: tourist notice, real-name identification, account check, online identify. */
public class LoginTest extends SdkTestBase {
    @Test
    public void aCertifiedPlayerLogsInWithTheServersUid() {
        signIn("p1", 1);
        String success = initAndLogin();
        assertTrue(success, success.matches("login onSuccess \\d+"));
        // substring(16) drops "login onSuccess " to leave the uid, and the account must be "a"
        // plus it, e.g. uid 7 gives a7.
        assertEquals(LoginManager.getInstance().getSession().getAccount(), "a" + success.substring(16));
        // Certification 1 is sent as relStatus "1" inside the loginParams JSON.
        assertTrue(server.lastRequests.get("login").get("loginParams").contains("\"relStatus\":\"1\""));
    }

    @Test
    public void loginFailsWithTheHmsCodeOrTheServersCode() {
        // With no signed-in player the HMS result code is reported.
        assertEquals("login onFailed onResult: retCode=" + HMSAgent.NOT_SIGNED_IN, initAndLogin());
        signIn("", 1);
        // An empty player id gets the server's code 2 reply, and no session is kept.
        assertEquals("login onFailed code:2,msg:缺少参数", initAndLogin());
        assertNull(LoginManager.getInstance().getSession());
    }

    @Test
    public void aTouristSeesTheMinutesLeftAndEachButtonDoesWhatItSays() {
        // A tourist reply carries touristMsg, so the notice dialog shows and the 42 minutes appear
        // at the end of its message.
        server.touristMinutes = 42;
        signIn("p1", -1);
        sdk.init(activity, new Recorder("init"));
        sdk.login(activity, new Recorder("login"));
        AlertDialog notice = awaitDialog();
        TextView message = notice.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("剩余时长：42分钟"));
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(awaitEvent("login").startsWith("login onSuccess"));

        sdk.login(activity, new Recorder("login"));
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either button ends in onSuccess; the positive one also shows the identify hint toast.
        assertTrue(awaitEvent("login").startsWith("login onSuccess"));
        assertEquals(Sdk.identifyHint, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncertifiedPlayerOnOldHmsGetsTheHintAndFailsOnlyWithStatus2() {
        signIn("p1", -1);
        assertTrue(initAndLogin().startsWith("login onSuccess"));
        assertEquals(Sdk.identifyHint, ShadowToast.getTextOfLatestToast());
        server.loginIdentifyStatus = 2;
        // Only status 2 turns the hint into a login failure; the first login succeeded with just
        // the toast.
        assertEquals("login onFailed " + Sdk.identifyHint, initAndLogin());
    }

    @Test
    public void anUncertifiedPlayerOnNewHmsGetsTheCertificationPageAndLogsInOnceCertified() {
        installNewHms();
        signIn("p1", -1);
        sdk.init(activity, new Recorder("init"));
        sdk.login(activity, new Recorder("login"));
        settle();
        // On new HMS the certification page starts under REQ_CERT_LOGIN and the login waits for
        // onActivityResult.
        assertEquals(Sdk.REQ_CERT_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        HMSAgent.Game.certification = 1;
        sdk.onActivityResult(activity, Sdk.REQ_CERT_LOGIN, Activity.RESULT_OK, null);
        assertTrue(awaitEvent("login").matches("login onSuccess \\d+"));
        // The idcard request reports the now-certified player with relStatus 1 and hasAdult 1.
        assertEquals("{\"relStatus\":\"1\",\"hasAdult\":\"1\"}", server.lastRequests.get("idcard").get("identify"));
    }

    @Test
    public void theAccountCheckKicksOnAnUnknownOrExpiredAccountAndShowsOtherMessages() {
        sdk.setKickListener(new Recorder("kick"));
        server.touristMinutes = 0;
        server.loginIdentifyStatus = 0;
        signIn("p1", -1);
        sdk.init(activity, new Recorder("init"));
        sdk.login(activity, new Recorder("login"));
        // Zero tourist minutes with identify status 0 ends in a type 2 kick instead of a login
        // result.
        assertEquals("kick onKick 2 游戏时长已用完，请完成实名认证", awaitEvent("kick"));

        LoginManager manager = LoginManager.getInstance();
        // Run directly on the test thread; the server's unknown-account reply kicks with type 1
        // and clears the session.
        new AccountCheckTask(manager, activity, "a1", new Recorder("login"), new UserInfo()).run();
        assertEquals("kick onKick 1 账号已失效，请重新登录", awaitEvent("kick"));
        assertNull(manager.getSession());
        // An empty account gives code 2: a toast with the server's message plus onFailed.
        new AccountCheckTask(manager, activity, "", new Recorder("login"), new UserInfo()).run();
        settle();
        assertEquals("缺少参数", ShadowToast.getTextOfLatestToast());
        assertEquals("login onFailed code:2,msg:缺少参数", awaitEvent("login"));
        server.stop();
        new AccountCheckTask(manager, activity, "a1", new Recorder("login"), new UserInfo()).run();
        // With the server stopped the check throws and fails with the "do ac but error:check: "
        // prefix.
        assertTrue(awaitEvent("login").startsWith("login onFailed do ac but error:check: "));
    }

    @Test
    public void theOnlineStatusReachesTheOnlineListener() {
        server.loginIdentifyStatus = 0;
        server.onlineIdentifyStatus = 2;
        signIn("p1", -1);
        sdk.init(activity, new Recorder("init"));
        // Registered after init, and a nonzero online status still reaches it while the login
        // itself succeeds.
        sdk.setIdentifyOnlineListener(new Recorder("online"));
        sdk.login(activity, new Recorder("login"));
        assertEquals("online onResult 2 请完成实名认证后继续游戏", awaitEvent("online"));
        assertTrue(awaitEvent("login").startsWith("login onSuccess"));
    }
}

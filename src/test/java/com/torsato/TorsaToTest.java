/*
 * Tests the public TorsaTo entry points on the huawei channel: application init, init, pause and
 * resume, the extend API, role info, logout and kick, device account changes, switch account and
 * exit. Each test sets the player with signIn, drives the SDK through Recorder listeners, and
 * checks the recorded events, HMSAgent's static state and the requests StubServer last received.
 */
package com.torsato;

import static org.junit.Assert.*;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.torsato.channel.huawei.User;
import com.torsato.core.SdkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App init, init, lifecycle, role info, logout and kick, switch account, exit and the extend API. */
public class TorsaToTest extends SdkTestBase {
    @Test
    public void appInitLoadsTheNamedChannelAndInitsHms() {
        assertSame(RuntimeEnvironment.getApplication(), HMSAgent.application);
        // getCcn returns the channel name set in the config by SdkTestBase.
        assertEquals("huawei", sdk.getCcn());
        assertEquals("2.6.3.306", sdk.getChannelVersion());
    }

    @Test
    public void initReportsSuccessAndRegistersTheIdentifyListeners() {
        sdk.init(activity, new Recorder("init"));
        assertEquals("init onSuccess", awaitEvent("init"));
        assertTrue(HMSAgent.connected);
        assertNotNull(sdk.getIdentifyOnlineListener());
        assertNotNull(sdk.getIdentifyPayListener());
    }

    @Test
    public void resumeShowsTheFloatWindowAndPingsTheSessionPauseHidesIt() {
        signIn("p1", 1);
        initAndLogin();
        sdk.onPause(activity);
        assertFalse(HMSAgent.Game.floatWindowShown);
        sdk.onResume(activity);
        // Waits for the session ping queued by onResume on LoginManager's executor before the
        // server's requests are read.
        settle();
        assertTrue(HMSAgent.Game.floatWindowShown);
        assertEquals(server.lastRequests.get("login").get("uid"), "p1");
        // lastRequests keeps the last parameters per endpoint; a ping with a token shows onResume
        // pinged the session after login.
        assertNotNull(server.lastRequests.get("ping").get("token"));
    }

    @Test
    public void extendApiShowsAndHidesTheFloatWindowOnly() {
        signIn("p1", 1);
        assertTrue(sdk.callExtendApi(activity, 1));
        assertTrue(HMSAgent.Game.floatWindowShown);
        assertTrue(sdk.callExtendApi(activity, 2));
        assertFalse(HMSAgent.Game.floatWindowShown);
        // Type 3 is not handled and returns false.
        assertFalse(sdk.callExtendApi(activity, 3));
    }

    @Test
    public void roleInfoReachesSavePlayerInfo() {
        signIn("p1", 1);
        sdk.submitRoleInfo(activity, role(), 1);
        GamePlayerInfo saved = HMSAgent.Game.savedPlayerInfo;
        assertEquals("s1 12 勇者 公会", saved.area + " " + saved.rank + " " + saved.role + " " + saved.sociaty);
    }

    @Test
    public void logoutDoesNothingBeforeLoginShowsTheToastAfterAndSucceedsWhileKicked() {
        sdk.logout(activity, new Recorder("logout"));
        settle();
        // Before any login, logout shows no toast.
        assertNull(ShadowToast.getLatestToast());
        signIn("p1", 1);
        initAndLogin();
        sdk.logout(activity, new Recorder("logout"));
        settle();
        assertEquals("点击悬浮按扭，在华为帐号中心退出帐号", ShadowToast.getTextOfLatestToast());
        // After a login, logout only shows the toast and the listener receives no callback.
        assertFalse(events.toString().contains("logout"));

        sdk.setKickListener(new Recorder("kick"));
        // Puts the SDK into the kicking state with a type 2 kick; a logout then succeeds at once
        // and ends isHuKicking.
        SdkManager.getInstance().handleAccountExpired();
        assertTrue(sdk.isHuKicking());
        assertTrue(awaitEvent("kick").startsWith("kick onKick 2 "));
        sdk.logout(activity, new Recorder("logout"));
        assertEquals("logout onSuccess", awaitEvent("logout"));
        assertFalse(sdk.isHuKicking());
    }

    @Test
    public void anAccountChangeOnTheDeviceLogsOut() {
        signIn("p1", 1);
        initAndLogin();
        sdk.setLogoutListener(new Recorder("logout"));
        // Changing the account on the device fires the logout listener with no SDK call from the
        // game.
        HMSAgent.Game.changeAccount("p2", "other", 1, 1);
        assertEquals("logout onSuccess", awaitEvent("logout"));
    }

    @Test
    public void switchAccountLogsTheNewUserInToTheServer() {
        signIn("p1", 1);
        sdk.setSwitchAccountListener(new Recorder("switch"));
        // Logs p2 in to the server; the recorded uid is the server's numeric one while the request
        // carries p2.
        User.getInstance().switchAccountSuccess(activity, "p2", "other", "");
        assertTrue(awaitEvent("switch").matches("switch onSuccess \\d+"));
        assertEquals("p2", server.lastRequests.get("login").get("uid"));
    }

    @Test
    public void exitReportsSuccessWithoutAChannelDialog() {
        // With no channel exit dialog, exit reports success directly.
        assertFalse(sdk.isChannelHasExitDialog());
        sdk.exit(activity, new Recorder("exit"));
        assertEquals("exit onSuccess", awaitEvent("exit"));
    }
}

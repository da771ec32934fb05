/*
 * Base class for Robolectric tests of the SDK on the huawei channel. Before each test it clears
 * static state by reflection, starts a StubServer, configures and inits TorsaTo against it, and
 * builds an Activity; afterwards it stops the server. Subclasses drive the SDK with Recorder
 * listeners and then wait with awaitEvent, awaitDialog or settle, which pump the main looper and
 * drain LoginManager's executor.
 */
package com.torsato;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.torsato.bean.ChannelConfig;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.channel.huawei.RoleInfoUtil;
import com.torsato.channel.huawei.Sdk;
import com.torsato.listener.*;
import com.torsato.login.LoginManager;
import com.torsato.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts each test as a game does: a fresh SDK (the singletons and the channel's state dropped), the
 * server stand-in on a free port as loginUrl, and an Activity. Callbacks land in events as text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * One 2048-bit RSA pair for the whole class; the private key goes into the channel config and
     * tests verify pay signatures with the public key.
     */
    protected static final KeyPair PAY_KEYS = payKeys();
    /**
     * Copy-on-write, because callbacks can add from the executor thread while awaitEvent iterates
     * and removes on the test thread.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();
    protected StubServer server;
    protected Activity activity;
    protected TorsaTo sdk;

    @Before
    public void startSdk() throws Exception {
        // Nulls each static instance field so getInstance builds new objects, including a new
        // LoginManager with an empty session and a new executor; these must go before
        // onApplicationInit.
        dropSingletons("TorsaTo", "core.SdkManager", "login.LoginManager");
        RoleInfoUtil.setRoleInfo(null);
        // HMSAgent's static fields persist across tests in one JVM, so the player, saved player
        // info, last pay request and paid flag are reset.
        HMSAgent.Game.player = null;
        HMSAgent.Game.savedPlayerInfo = null;
        HMSAgent.Pay.lastRequest = null;
        HMSAgent.Pay.setPaid(false);
        server = new StubServer();
        ChannelConfig config = new ChannelConfig();
        config.setName("huawei");
        config.setLoginUrl(server.url());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel_cp_id", "cp-1");
        params.put("channel_app_id", "app-1");
        params.put("cp_name", "游戏公司");
        // getEncoded on an RSA private key yields PKCS#8 bytes; the config carries them as Base64
        // text.
        params.put("channel_pay_private", Base64.getEncoder().encodeToString(PAY_KEYS.getPrivate().getEncoded()));
        config.setParams(params);
        sdk = TorsaTo.getInstance();
        sdk.onApplicationInit(RuntimeEnvironment.getApplication(), config);
        // the channel's classes read the channel name when they load, so they go after the config
        dropSingletons("channel.huawei.Sdk", "channel.huawei.User", "channel.huawei.Pay", "channel.huawei.Lifecycle");
        Sdk.certificationShowing = false;
        // setup() takes the Activity through create, start and resume, so it can show dialogs and
        // start activities for results.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void dropSingletons(String... classes) throws Exception {
        for (String singleton : classes) {
            // Each named class must declare a static field called instance, else getDeclaredField
            // throws and setup fails.
            java.lang.reflect.Field instance = Class.forName("com.torsato." + singleton).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static KeyPair payKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Checked exceptions are wrapped so the static field initializer can call this method.
            throw new IllegalStateException(e);
        }
    }

    /** A player signs in on the device; certification -1 none, 0 a minor, 1 an adult. */
    protected void signIn(String playerId, int certification) {
        HMSAgent.Game.signIn(playerId, "玩家" + playerId, 7, certification);
    }

    /** The device has an HMS version that shows the certification page instead of a toast. */
    protected void installNewHms() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.versionCode = 30003301;
        shadowOf(activity.getPackageManager()).installPackage(hms);
    }

    /** init, then login, as a game does; returns the login's outcome. */
    protected String initAndLogin() {
        sdk.init(activity, new Recorder("init"));
        sdk.login(activity, new Recorder("login"));
        // The trailing space matches only the login recorder's events; the first match is returned
        // whether it is a success or a failure.
        return awaitEvent("login ");
    }

    protected OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setAmount(6);
        order.setGoodsName("60钻石");
        order.setGoodsDesc("60颗钻石");
        return order;
    }

    protected RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setPartyName("公会");
        return role;
    }

    /** Runs the main looper until an event starts with prefix, takes it out of events and returns it. */
    protected String awaitEvent(String prefix) {
        // Polls for up to 10 seconds; each pass idles the main looper so posted callbacks run,
        // while executor-thread callbacks arrive by themselves.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    // Removing the match makes a later awaitEvent with the same prefix wait for
                    // the next event rather than return this one again.
                    events.remove(event);
                    return event;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no event " + prefix + " in " + events);
        return null;
    }

    /** Runs the main looper until a dialog shows, and returns it. */
    protected AlertDialog awaitDialog() {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A latest dialog that was already dismissed is skipped until a new one shows.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Lets the SDK's background work finish and the main looper run what it posted. */
    protected void settle() {
        try {
            // An empty task on the single-thread executor finishes only after everything queued
            // before it, so get() waits for pending logins and pings.
            LoginManager.getInstance().executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Idled after the executor drains, so main-thread posts made by those tasks run as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes each callback into events as "name callback args". */
    protected class Recorder implements IInitListener, ILoginListener, ILogoutListener, IExitListener, IPayListener, IKickListener,
            IIdentifyOnlineListener {
        private final String name;

        public Recorder(String name) {
            this.name = name;
        }

        /**
         * Joins the name and each part with single spaces, e.g. recorder "kick" with add("onKick",
         * 2, "m") gives "kick onKick 2 m"; a null part appears as null.
         */
        private void add(Object... parts) {
            StringBuilder event = new StringBuilder(name);
            for (Object part : parts) {
                event.append(' ').append(part);
            }
            events.add(event.toString());
        }

        public void onSuccess() {
            add("onSuccess");
        }

        public void onFailed(String message) {
            add("onFailed", message);
        }

        /**
         * Only the uid is recorded; tests match it against \d+ and the session account.
         */
        public void onSuccess(UserInfo userInfo) {
            add("onSuccess", userInfo.getUid());
        }

        public void onCancel() {
            add("onCancel");
        }

        public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
            add("onSuccess", sdkOrderId, cpOrderId, extra);
        }

        public void onFailed(String cpOrderId, String message) {
            add("onFailed", cpOrderId, message);
        }

        public void onCancel(String cpOrderId) {
            add("onCancel", cpOrderId);
        }

        public void onKick(int type, String message) {
            add("onKick", type, message);
        }

        public void onResult(int resultCode, String resultMsg) {
            add("onResult", resultCode, resultMsg);
        }
    }
}

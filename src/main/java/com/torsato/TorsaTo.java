/*
 * A process-wide singleton that sits between the game and one channel implementation.
 * onApplicationInit stores the ChannelConfig and loads the channel's IFactoryBase by reflection.
 * Every other call delegates to one of the factory's four parts, so all of them need
 * onApplicationInit to have succeeded first. Calls that start a channel flow (init, login, logout,
 * exit) only store the game's listener, which the getters expose; this class never calls those
 * listeners itself. pay first places an order on the SDK server through LoginManager's executor
 * and ApiClient, then hands the order to the channel through repay.
 */
package com.torsato;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torsato.base.IFactoryBase;
import com.torsato.bean.ChannelConfig;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.core.MainThreadPoster;
import com.torsato.core.SdkManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IIdentifyLoginListener;
import com.torsato.listener.IIdentifyOnlineListener;
import com.torsato.listener.IIdentifyPayListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.login.ApiResponse;
import com.torsato.login.LoginManager;

import org.json.JSONObject;

/**
 * The SDK's facade: a game calls onApplicationInit from its Application, then init, login, pay and
 * the rest from its Activity, and forwards the Activity's lifecycle. The channel named by the
 * config is loaded as com.torsato.channel.&lt;name&gt;.Factory.
 */
public class TorsaTo {
    /**
     * Double-checked locking. volatile ensures another thread never sees a partly constructed
     * instance.
     */
    private static volatile TorsaTo instance;
    /**
     * Null until onApplicationInit runs, so getCcn, getCustomParams and getLoginUrl need that call
     * first.
     */
    private ChannelConfig config;
    /**
     * Stays null if loading the factory failed, because that exception is only logged.
     */
    private IFactoryBase factory;
    /**
     * Set by kick and cleared by logout. volatile lets a reader on another thread see the change.
     */
    private volatile boolean huKicking = false;
    /**
     * Each listener field holds the listener from the latest call of its kind. A new call replaces
     * it, so when two calls overlap only the second listener is reachable.
     */
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ILoginListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IKickListener kickListener;
    private IIdentifyLoginListener identifyLoginListener;
    private IIdentifyPayListener identifyPayListener;
    private IIdentifyOnlineListener identifyOnlineListener;

    private TorsaTo() {
    }

    public static TorsaTo getInstance() {
        if (instance == null) {
            synchronized (TorsaTo.class) {
                if (instance == null) {
                    instance = new TorsaTo();
                }
            }
        }
        return instance;
    }

    /**
     * Call from Application.onCreate. The config is kept before the channel loads, since the
     * channel reads its name when its classes load.
     */
    public void onApplicationInit(Application application, ChannelConfig config) {
        this.config = config;
        // Stored before the channel loads, so the context is already set when the channel's
        // onApplicationInit runs.
        SdkManager.getInstance().setContext(application);
        try {
            // For example, the name x loads com.torsato.channel.x.Factory, which needs a public
            // no-argument constructor for newInstance. Any failure, including an unknown name, is
            // only logged. factory then stays null, or keeps the loaded factory if its own
            // onApplicationInit threw.
            factory = (IFactoryBase) Class.forName("com.torsato.channel." + config.getName() + ".Factory").newInstance();
            factory.getLifecycle().onApplicationInit(application);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /** @return the channel's name */
    public String getCcn() {
        // ApiClient sends this as the channel field of the server login.
        return config.getName();
    }

    /** @return the config's channel parameter, or null */
    public String getCustomParams(String key) {
        // A config with no params map gives null for every key instead of failing.
        return config.getParams() == null ? null : config.getParams().get(key);
    }

    /**
     * The base of every ApiClient request URL; ApiClient appends "/" and the action name.
     */
    public String getLoginUrl() {
        return config.getLoginUrl();
    }

    public void init(Activity activity, IInitListener listener) {
        // The listener is stored before the channel is called, so a result the channel reports
        // synchronously inside init already finds it.
        initListener = listener;
        factory.getSdk().init(activity);
    }

    public void login(Activity activity, ILoginListener listener) {
        loginListener = listener;
        factory.getUser().login(activity);
    }

    /**
     * After a login by the channel: logs the user in to the SDK server, then tells listener.
     */
    public static void huLogin(Activity activity, UserInfo userInfo, ILoginListener listener) {
        // Delegates entirely to LoginManager. The listener argument is passed through and
        // loginListener is not read.
        LoginManager.getInstance().login(activity, userInfo, listener);
    }

    /**
     * Ends a kick: a logout while kicking reports success to the logout listener.
     */
    public void logout(Activity activity, ILogoutListener listener) {
        logoutListener = listener;
        // huKicking is cleared only after the channel's logout call returns, so while that call
        // runs synchronously, isHuKicking still reports a kick in progress.
        factory.getUser().logout(activity);
        huKicking = false;
    }

    /**
     * The server ended the player's session: the kick listener is told, and the game should log out.
     */
    public void kick(int type, String message) {
        // The flag is set before the listener runs, so a game that logs out from inside onKick has
        // that logout counted as the kick's logout.
        huKicking = true;
        if (kickListener != null) {
            kickListener.onKick(type, message);
        }
    }

    public boolean isHuKicking() {
        return huKicking;
    }

    /**
     * Places the order with the SDK server, then pays it through the channel, or first asks for
     * real-name identification when the server says so. The listener is told the result.
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, final RoleInfo roleInfo, final String extra, final IPayListener listener) {
        // payListener is stored at once for the channel. The worker below reports to the listener
        // argument itself.
        payListener = listener;
        if (orderInfo == null) {
            // With no order there is nothing to place on the server, so the call goes straight to
            // the channel with a null order.
            repay(activity, null, roleInfo, extra, listener);
            return;
        }
        final LoginManager manager = LoginManager.getInstance();
        // The server call blocks, so it runs on LoginManager's executor. Only the hand-off to the
        // channel is posted back to the main thread.
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                String failure;
                try {
                    ApiResponse response = manager.apiClient.order(activity, orderInfo, roleInfo, extra);
                    if (response.isSuccess()) {
                        final JSONObject reply = response.getJson();
                        // A reply without code reads as -9999 and so counts as a failure.
                        int code = reply.optInt("code", -9999);
                        if (code == 0) {
                            // Set on the worker before the post, so the channel's pay already sees
                            // the server's order id.
                            orderInfo.setSdkOrderId(reply.optString("sdkOrderId"));
                            // A pIdStatus of 0, or none at all, pays straight away. Any other
                            // value goes, with pIdMsg, to the identify-pay listener when one is
                            // registered. For example, status 1 with a listener leads to
                            // identification, while status 1 with no listener still pays.
                            final int payStatus = reply.optInt("pIdStatus", 0);
                            MainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (payStatus != 0 && identifyPayListener != null) {
                                        identifyPayListener.onResult(listener, orderInfo, roleInfo, extra, payStatus, reply.optString("pIdMsg"));
                                    } else {
                                        repay(activity, orderInfo, roleInfo, extra, listener);
                                    }
                                }
                            });
                            // Skips the failure report below. From here on, the outcome is up to
                            // the identify-pay listener or the channel.
                            return;
                        }
                        // For example, code 3 with msg "bad sign" gives the failure text
                        // "code:3,msg:bad sign".
                        failure = "code:" + code + ",msg:" + reply.optString("msg");
                    } else {
                        failure = response.getErrorMessage();
                    }
                } catch (Exception e) {
                    failure = String.valueOf(e);
                }
                // Called on the executor thread, not the main thread, for HTTP errors, non-zero
                // codes and exceptions alike.
                listener.onFailed(orderInfo.getCpOrderId(), failure);
            }
        });
    }

    /**
     * Pays an order that the server already took through the channel; the extra travels in the order.
     */
    public void repay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, String extra, IPayListener listener) {
        // Sets payListener itself, so a call that did not come through pay still leaves the right
        // listener for the channel.
        payListener = listener;
        if (orderInfo != null) {
            // The extra travels on the order as extraParams, replacing any value already there.
            // With a null order the extra is dropped.
            orderInfo.setExtraParams(extra);
        }
        factory.getPay().pay(activity, orderInfo, roleInfo);
    }

    /**
     * Reports the player's certification to the SDK server; blocks, so call it off the main thread.
     *
     * @return the server's reply, or null without one
     */
    public JSONObject cIdCard(Activity activity, String identify) {
        // Runs the HTTP POST on the caller's thread. ApiClient sends an empty token when no
        // session exists.
        return LoginManager.getInstance().apiClient.idCard(activity, identify).getJson();
    }

    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int submitType) {
        // submitType is passed to the channel unchanged; the example sends 1.
        factory.getUser().submitRoleInfo(activity, roleInfo, submitType);
    }

    public void exit(Activity activity, IExitListener listener) {
        exitListener = listener;
        factory.getSdk().exit(activity);
    }

    public boolean isChannelHasExitDialog() {
        return factory.getSdk().isChannelHasExitDialog();
    }

    public String getChannelVersion() {
        return factory.getSdk().getChannelVersion();
    }

    public String getChannelLoginParams() {
        return factory.getUser().getChannelLoginParams();
    }

    public String getChannelPayParams() {
        return factory.getPay().getChannelPayParams();
    }

    /** @return false when the channel has no such api */
    public boolean callExtendApi(Activity activity, int apiId) {
        return factory.getSdk().callExtendApi(activity, apiId);
    }

    public void onCreate(Activity activity) {
        factory.getLifecycle().onCreate(activity);
    }

    public void onStart(Activity activity) {
        factory.getLifecycle().onStart(activity);
    }

    public void onRestart(Activity activity) {
        factory.getLifecycle().onRestart(activity);
    }

    public void onResume(Activity activity) {
        factory.getLifecycle().onResume(activity);
        // Each resume also checks the session with the server through LoginManager, after the
        // channel has handled its own resume.
        LoginManager.getInstance().pingSession(activity);
    }

    public void onPause(Activity activity) {
        factory.getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        factory.getLifecycle().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        factory.getLifecycle().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        factory.getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        factory.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The getters and setters below expose the stored listeners. Each setter replaces whatever the
     * matching call last stored.
     */
    public IInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IInitListener initListener) {
        this.initListener = initListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ILoginListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ILoginListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public void setKickListener(IKickListener kickListener) {
        this.kickListener = kickListener;
    }

    public IIdentifyLoginListener getIdentifyLoginListener() {
        return identifyLoginListener;
    }

    public void setIdentifyLoginListener(IIdentifyLoginListener identifyLoginListener) {
        this.identifyLoginListener = identifyLoginListener;
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return identifyPayListener;
    }

    public void setIdentifyPayListener(IIdentifyPayListener identifyPayListener) {
        this.identifyPayListener = identifyPayListener;
    }

    public IIdentifyOnlineListener getIdentifyOnlineListener() {
        return identifyOnlineListener;
    }

    public void setIdentifyOnlineListener(IIdentifyOnlineListener identifyOnlineListener) {
        this.identifyOnlineListener = identifyOnlineListener;
    }
}

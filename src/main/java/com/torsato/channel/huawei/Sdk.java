/*
 * Adapts the Huawei HMS agent to the ISdkBase interface as a lazily created singleton. init
 * connects to HMS, starts an update check, reports success to TorsaTo's init listener, installs
 * identify listeners for online play and payment, then reads the installed HMS APK version into
 * static fields. Each listener stores its arguments in static fields. Depending on isNewHmsApk, it
 * then either launches the HMS certification activity with a request code or shows a hint toast,
 * and on the pay path it also fails or repays the order. User reads isNewHmsApk, identifyHint and
 * REQ_CERT_LOGIN from here and calls showCertificationView.
 */
package com.torsato.channel.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.base.ISdkBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IIdentifyOnlineListener;
import com.torsato.listener.IIdentifyPayListener;
import com.torsato.listener.IPayListener;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.hms.support.api.game.CertificateIntentResult;

public class Sdk implements ISdkBase {
    /**
     * Activity captured by init. The identify listeners pass it to the toast and
     * showCertificationView starts activities on it, so init must have run with a non-null
     * activity first.
     */
    Activity activity;

    /**
     * This is evaluated when the class loads, so TorsaTo must already know its channel name the
     * first time Sdk or User is touched.
     */
    public static String tagPrefix = "torsato." + TorsaTo.getInstance().getCcn() + ".";

    public String logTag = tagPrefix + "sdk";

    /**
     * Nothing in this class sets this to true, so isChannelHasExitDialog reports false.
     */
    private boolean hasExitDialog = false;

    /**
     * Request codes that showCertificationView hands to startActivityForResult, one per flow that
     * asks for certification: login (used by User), pay and online.
     */
    public static final int REQ_CERT_LOGIN = 2500;

    public static final int REQ_CERT_PAY = 2501;

    public static final int REQ_CERT_ONLINE = 2502;

    /**
     * Filled in by init from the installed com.huawei.hwid package. The name stays null and the
     * code stays 0 before init, or when the lookup fails.
     */
    public static String hmsVersionName;

    public static int hmsVersionCode;

    /**
     * Arguments of the last pay-identify callback, kept in static fields. The old-HMS path uses
     * them to fail the order or hand it to repay.
     */
    public static IPayListener payListener = null;

    public static OrderInfo orderInfo = null;

    public static RoleInfo roleInfo = null;

    public static String payExtra = null;

    public static int payStatus = 0;

    public static String payMessage = "";

    /**
     * Result code and message of the last online-identify callback.
     */
    public static int identifyCode = 0;

    public static String identifyMessage = "";

    // Set once the certification activity has been started
    public static Boolean certificationShowing = false;

    /**
     * Shown as a toast on old HMS APKs, and used as the failure message for pay and login when
     * their status is 2.
     */
    public static String identifyHint = "请点击浮标进入[华为账号-个人信息-实名认证]页面进行实名认证";

    private static volatile Sdk instance;

    private Sdk() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully
     * constructed instance, and the second check inside the lock stops two threads from both
     * creating one.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception, such as the package not being installed, is printed and 0 is returned, which
     * isNewHmsApk then treats as an old APK.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        synchronized (Sdk.class) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
                versionCode = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode, but returns null on failure.
     */
    public static String getVersionName(Context ctx) {
        String versionName = null;
        synchronized (Sdk.class) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    // Installed HMS APKs newer than 30003300 get the certification page instead of a toast
    public static boolean isNewHmsApk() {
        boolean result = true;
        // For example, 30003300 itself counts as old and 30003301 as new; the default 0 before
        // init also counts as old.
        if (hmsVersionCode <= 30003300) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiId) {
        boolean result = true;
        // 1 shows and 2 hides the float window
        if (apiId == 1) {
            HMSAgent.Game.showFloatWindow(activity);
        } else if (apiId == 2) {
            HMSAgent.Game.hideFloatWindow(activity);
        } else {
            // Any other id is reported as not handled.
            result = false;
        }
        return result;
    }

    @Override
    public void exit(Activity activity) {
        Log.d(logTag, "exit");
        // Reports success at once without any HMS call; exitFailed is not reached from here.
        try {
            exitSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * This and the other Failed/Success helpers forward to TorsaTo's matching listener only when
     * one is registered, and do nothing otherwise.
     */
    public void exitFailed(String message) {
        Log.e(logTag, "exitFailed msg:" + message);
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onFailed(message);
        }
    }

    public void exitSuccess() {
        Log.d(logTag, "exitSuccess");
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onSuccess();
        }
    }

    @Override
    public String getChannelVersion() {
        return "2.6.3.306";
    }

    @Override
    public void init(Activity activity) {
        Log.d(logTag, "init");
        try {
            if (activity != null) {
                this.activity = activity;
                // The connect and checkUpdate results are only logged. initSuccess fires right
                // after both are started, without waiting for either callback.
                HMSAgent.connect(activity, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        Log.d(logTag, "HMS connect end:" + rst);
                    }
                });

                HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                    @Override
                    public void onResult(int rst) {
                        Log.d(logTag, "checkUpdate result:" + rst);
                    }
                });
                initSuccess();
                registerOnlineIdentify();
                registerPayIdentify();
                // The listeners registered above read hmsVersionCode only when TorsaTo invokes
                // them, not when they are registered.
                hmsVersionCode = getVersionCode(activity);
                hmsVersionName = getVersionName(activity);
                Log.d(logTag, "init HMS APK VersionCode:" + hmsVersionCode + ",VersionName:" + hmsVersionName);
            } else {
                Log.e(logTag, "init context is null error");
            }
        } catch (Exception e) {
            // Any exception is only printed; init never calls initFailed.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void initFailed(String message) {
        Log.e(logTag, "initFailed msg:" + message);
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onFailed(message);
        }
    }

    public void initSuccess() {
        Log.d(logTag, "initSuccess");
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onSuccess();
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return hasExitDialog;
    }

    public void registerOnlineIdentify() {
        Log.d(logTag, "registerOnlineIdentify");
        // Replaces TorsaTo's online-identify listener. On new HMS the callback opens certification
        // with REQ_CERT_ONLINE; on old HMS it shows identifyHint through Lifecycle.
        TorsaTo.getInstance().setIdentifyOnlineListener(new IIdentifyOnlineListener() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
                Log.d(logTag, "registerOnlineIdentify...onResult");
                identifyCode = resultCode;
                identifyMessage = resultMsg;
                if (isNewHmsApk()) {
                    showCertificationView(REQ_CERT_ONLINE);
                } else {
                    Lifecycle.getInstance().showToast(activity, identifyHint);
                    if (identifyCode == 2) {
                    }
                }
            }
        });
    }

    public void registerPayIdentify() {
        Log.d(logTag, "registerPayIdentify");
        TorsaTo.getInstance().setIdentifyPayListener(new IIdentifyPayListener() {
            @Override
            public void onResult(IPayListener listener, OrderInfo order, RoleInfo role, String extra, int resultCode, String resultMessage) {
                Log.d(logTag, "registerPayIdentify...onResult");
                // Stored before branching, so on the new-HMS path, which only opens the
                // certification page, the order is left in these fields.
                payListener = listener;
                orderInfo = order;
                roleInfo = role;
                payExtra = extra;
                payStatus = resultCode;
                payMessage = resultMessage;
                if (isNewHmsApk()) {
                    showCertificationView(REQ_CERT_PAY);
                } else {
                    Lifecycle.getInstance().showToast(activity, identifyHint);
                    // On old HMS the order is settled here. Status 2 fails it under its CP order
                    // id with identifyHint as the message; any other status passes the same order,
                    // role, extra and listener to TorsaTo.repay.
                    if (payStatus == 2) {
                        payListener.onFailed(orderInfo.getCpOrderId(), identifyHint);
                    } else {
                        TorsaTo.getInstance().repay(activity, orderInfo, roleInfo, payExtra, payListener);
                    }
                }
            }
        });
    }

    /**
     * Asks HMS for the certification intent and starts it for result on the activity saved by
     * init. While certificationShowing is true, a repeated call only logs. The flag is set after
     * the activity has been started and cleared in the catch below.
     */
    public void showCertificationView(final int requestCode) {
        Log.d(logTag, "showCertificationView:" + requestCode);
        try {
            if (certificationShowing) {
                Log.d(logTag, "showCertificationView showing");
            } else {
                HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
                    @Override
                    public void onResult(int retCode, CertificateIntentResult certificationIntentResult) {
                        // Both the agent's return code and the result's own status code must be 0;
                        // any other result is ignored without a log line.
                        if (retCode == 0 && certificationIntentResult != null) {
                            if (certificationIntentResult.getStatus().getStatusCode() == 0) {
                                Log.d(logTag, "showCertificationView success, Start intent");
                                Intent certificationIntent = certificationIntentResult.getCertificationIntent();
                                activity.startActivityForResult(certificationIntent, requestCode);
                                certificationShowing = true;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            certificationShowing = false;
        }
    }
}

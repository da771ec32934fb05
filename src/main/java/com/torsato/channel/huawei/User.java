/*
 * Implements the channel login, logout, role reporting and account-switch hooks on top of the HMS
 * game agent, as a lazily created singleton. login calls HMSAgent.Game.login. An authorised result
 * stores the player's timestamp, sign, id, name and level in static fields, then queries real-name
 * certification, which sets relStatus and hasAdult. Every branch of that query's handler ends in
 * loginSuccess, and so does an exception thrown while starting it. loginSuccess shows the float
 * window and hands a UserInfo to TorsaTo.huLogin, and getChannelLoginParams packs the stored
 * fields into JSON. When the query succeeds, an identify-login listener is also installed that may
 * open Sdk's certification page or show its hint before completing the login.
 */
package com.torsato.channel.huawei;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.torsato.TorsaTo;
import com.torsato.base.IUserBase;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IIdentifyLoginListener;
import com.torsato.listener.ILoginListener;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements IUserBase {
    /**
     * Built from Sdk.tagPrefix, so using User also loads Sdk and runs its TorsaTo channel lookup.
     */
    public String logTag = Sdk.tagPrefix + "user";

    private static volatile User instance;

    /**
     * Data from the last authorised HMS login; empty strings and level 0 until then, sent as-is by
     * getChannelLoginParams.
     */
    public static String loginTs = "";

    public static String loginSign = "";

    public static String playerId = "";

    public static String displayName = "";

    public static int playerLevel = 0;

    /**
     * Real-name flags kept as strings for the login params. Both start at "1". relStatus becomes
     * "0" when HMS reports -1, and hasAdult then keeps its previous value.
     */
    public static String relStatus = "1";

    public static String hasAdult = "1";

    /**
     * Arguments of the last identify-login callback.
     */
    public static ILoginListener loginListener = null;

    public static UserInfo certUserInfo = null;

    public static int certStatus = 0;

    public static String certMessage = "";

    /**
     * Set by login; the login and certification handlers use it for loginSuccess and the hint
     * toast.
     */
    public Activity activity;

    /**
     * Non-null once loginSuccess or switchAccountSuccess has run; logout checks it to tell whether
     * a user is logged in.
     */
    private UserInfo userInfo = null;

    private User() {
    }

    private void doLogin(Activity activity, int requestCode) {
        try {
            Log.d(logTag, "do login");
            HMSAgent.Game.login(new LoginHandler() {
                @Override
                public void onChange() {
                    // onChange from the login handler is reported to the game as a logout.
                    logoutSuccess();
                }

                @Override
                public void onResult(int rst, GameUserData info) {
                    if (rst == 0 && info != null) {
                        // A successful result that is not authorised (getIsAuth other than 1)
                        // reports nothing: no success, failure or cancel.
                        if (info.getIsAuth() == 1) {
                            playerLevel = info.getPlayerLevel();
                            loginTs = info.getTs();
                            loginSign = info.getGameAuthSign();
                            playerId = info.getPlayerId();
                            displayName = info.getDisplayName();
                            // Completing the login is left to getCertificationInfo, which calls
                            // loginSuccess.
                            getCertificationInfo();
                        }
                    } else {
                        // A nonzero code or a null result fails the login through TorsaTo's login
                        // listener, with the code in the message, e.g. "onResult: retCode=7".
                        loginFailed("onResult: retCode=" + rst);
                    }
                }
            }, requestCode);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Double-checked locking on a volatile field, the same as in Sdk.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    public void getCertificationInfo() {
        Log.d(logTag, "getCertificationInfo");
        try {
            HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
                @Override
                public void onResult(int resultCode, PlayerCertificationInfo info) {
                    if (resultCode == 0 && info != null) {
                        // Status of the certification query itself. Only 0 leads to reading the
                        // adult flag and installing the identify-login listener.
                        int statusCode = info.getStatus().getStatusCode();
                        if (statusCode == 0) {
                            int hasAdault = info.hasAdault();
                            Log.d(logTag, "getCertificationInfo hasAdault:" + hasAdault);
                            // For example, hasAdault 0 gives relStatus "1" and hasAdult "0". An
                            // unrecognised value leaves both fields as they were.
                            if (hasAdault == -1) {
                                relStatus = "0";
                            } else if (hasAdault == 0) {
                                relStatus = "1";
                                hasAdult = "0";
                            } else if (hasAdault == 1) {
                                relStatus = "1";
                                hasAdult = "1";
                            } else {
                                Log.d(logTag, "getCertificationInfo...else");
                            }
                            // Installed just before loginSuccess below, replacing any listener
                            // from an earlier login.
                            TorsaTo.getInstance().setIdentifyLoginListener(new IIdentifyLoginListener() {
                                @Override
                                public void onResult(ILoginListener listener, UserInfo user, String token, int resultCode, String resultMessage) {
                                    try {
                                        loginListener = listener;
                                        certUserInfo = user;
                                        certStatus = resultCode;
                                        certMessage = resultMessage;
                                        // A missing cIdStatus counts as 0, which completes the
                                        // login at once through the passed listener. A token that
                                        // is not valid JSON throws JSONException, which is only
                                        // printed, so no listener is called.
                                        JSONObject json = new JSONObject(token);
                                        int cIdStatus = json.optInt("cIdStatus", 0);
                                        Log.d(logTag, "getCertificationInfo...onResult cIdStatus:" + cIdStatus);
                                        if (cIdStatus != 0) {
                                            // On new HMS only the certification page is opened
                                            // with REQ_CERT_LOGIN; the listener is not called
                                            // here, and its arguments stay in the static fields.
                                            if (Sdk.isNewHmsApk()) {
                                                Sdk.getInstance().showCertificationView(Sdk.REQ_CERT_LOGIN);
                                            } else {
                                                Lifecycle.getInstance().showToast(activity, Sdk.identifyHint);
                                                // With old HMS, status 2 fails the login through
                                                // TorsaTo's login listener, not the listener passed
                                                // in. Other statuses succeed after the toast.
                                                if (certStatus == 2) {
                                                    loginFailed(Sdk.identifyHint);
                                                } else {
                                                    listener.onSuccess(user);
                                                }
                                            }
                                        } else {
                                            listener.onSuccess(user);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The token passed to loginSuccess is empty in every branch.
                            loginSuccess(activity, playerId, displayName, "");
                        } else {
                            Log.d(logTag, "getCertificationInfo statusCode:" + statusCode);
                            loginSuccess(activity, playerId, displayName, "");
                        }
                    } else {
                        Log.d(logTag, "getCertificationInfo resultCode:" + resultCode);
                        loginSuccess(activity, playerId, displayName, "");
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(logTag, "getCertificationInfo ex");
            // If the query cannot even be started, the login still completes with whatever
            // relStatus and hasAdult already hold.
            loginSuccess(activity, playerId, displayName, "");
        }
    }

    @Override
    public String getChannelLoginParams() {
        // With defaults before any login, the JSON holds empty time and sign, roleLevel 0, and
        // relStatus and hasAdult "1". On JSONException the empty string is returned instead.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("time", loginTs);
            json.put("roleLevel", playerLevel);
            json.put("sign", loginSign);
            json.put("relStatus", relStatus);
            json.put("hasAdult", hasAdult);
            return json.toString();
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    @Override
    public void login(Activity activity) {
        Log.d(logTag, "login");
        try {
            // Stored before doLogin because the asynchronous login and certification handlers read
            // this field.
            this.activity = activity;
            doLogin(activity, 1);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * This and the other logout and switch-account helpers below forward to TorsaTo's matching
     * listener only when one is registered.
     */
    public void loginCancel() {
        Log.d(logTag, "loginCancel");
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.getInstance().getLoginListener().onCancel();
        }
    }

    public void loginFailed(String msg) {
        Log.e(logTag, "loginFailed msg:" + msg);
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.getInstance().getLoginListener().onFailed(msg);
        }
    }

    public void loginSuccess(Activity activity, String uid, String username, String token) {
        Log.d(logTag, "loginSuccess");
        // The float window is shown and userInfo replaced even when TorsaTo has no login listener;
        // only the huLogin call depends on the listener.
        HMSAgent.Game.showFloatWindow(activity);
        this.userInfo = new UserInfo();
        this.userInfo.setUid(uid);
        this.userInfo.setUsername(username);
        this.userInfo.setToken(token);
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.huLogin(activity, this.userInfo, TorsaTo.getInstance().getLoginListener());
        }
    }

    @Override
    public void logout(final Activity activity) {
        Log.d(logTag, "logout");
        try {
            // Before any login, logout does nothing. Unless TorsaTo is kicking, it only shows a
            // toast, and logoutSuccess then fires only from the login handler's onChange.
            if (this.userInfo != null) {
                if (!TorsaTo.getInstance().isHuKicking()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "点击悬浮按扭，在华为帐号中心退出帐号", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    logoutSuccess();
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void logoutFailed(String msg) {
        Log.e(logTag, "logoutFailed msg:" + msg);
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            TorsaTo.getInstance().getLogoutListener().onFailed(msg);
        }
    }

    public void logoutSuccess() {
        Log.d(logTag, "logoutSuccess");
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            TorsaTo.getInstance().getLogoutListener().onSuccess();
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int submitType) {
        Log.d(logTag, "submitRoleInfo");
        try {
            // RoleInfoUtil is filled first; the four getters below read back what setRoleInfo
            // stored. The save result is only logged.
            RoleInfoUtil.setRoleInfo(roleInfo);
            GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
            gamePlayerInfo.area = RoleInfoUtil.getServerId();
            gamePlayerInfo.rank = RoleInfoUtil.getRoleLevel();
            gamePlayerInfo.role = RoleInfoUtil.getRoleName();
            gamePlayerInfo.sociaty = RoleInfoUtil.getPartyName();
            HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
                @Override
                public void onResult(int rst) {
                    Log.d(logTag, "savePlayerInfo onResult: retCode=" + rst);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void switchAccountCancel() {
        Log.d(logTag, "switchAccountCancel");
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    public void switchAccountFailed(String msg) {
        Log.e(logTag, "switchAccountFailed msg:" + msg);
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.getInstance().getSwitchAccountListener().onFailed(msg);
        }
    }

    /**
     * Like loginSuccess, but reports to TorsaTo's switch-account listener and does not show the
     * float window.
     */
    public void switchAccountSuccess(Activity activity, String uid, String username, String token) {
        Log.d(logTag, "switchAccountSuccess");
        this.userInfo = new UserInfo();
        this.userInfo.setUid(uid);
        this.userInfo.setUsername(username);
        this.userInfo.setToken(token);
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.huLogin(activity, this.userInfo, TorsaTo.getInstance().getSwitchAccountListener());
        }
    }
}

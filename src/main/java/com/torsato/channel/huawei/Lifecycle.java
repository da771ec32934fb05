/*
 * Connects host activity events to HMSAgent and runs the real-name certification follow-up.
 * Application init starts the agent, activity creation requests a push token, resume and pause
 * show and hide the floating window, and destroy tears the agent down. When an activity result
 * carries one of the three certification request codes, doIdentify queries the certification
 * status. It then either reopens certification, resumes the pending login or payment, or reports
 * the result to the server on a worker thread and acts on the reply. All of this reads and writes
 * static state in User and Sdk, so the login or pay flow must set listeners, order and status
 * fields before the certification activity returns.
 */
package com.torsato.channel.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.torsato.TorsaTo;
import com.torsato.base.ILifecycleBase;
import com.torsato.error.ErrorUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;

import org.json.JSONObject;

public class Lifecycle implements ILifecycleBase
{
    /**
     * The tag shares Sdk.tagPrefix with the other channel classes, so their log output can be
     * filtered together.
     */
    public static String TAG = Sdk.tagPrefix + "lifecycle";
    /**
     * Volatile so that the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile Lifecycle instance = null;

    private Lifecycle()
    {
    }

    /**
     * Runs once the certification activity returns. The resultCode parameter is shadowed by the
     * query callback's own code and only appears in the catch log.
     */
    private void doIdentify(final Activity activity, final int requestCode, int resultCode)
    {
        try {
            Log.d(TAG, "doIdentify");
            // Cleared before the query and again in the catch block, so the flag is reset even
            // when getCertificationInfo throws.
            Sdk.certificationShowing = false;
            HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
                @Override
                public void onResult(int resultCode, final PlayerCertificationInfo playerCertificationInfo) {
                    // Both a zero result and non-null info are required; otherwise the request
                    // fails with the query code, e.g. 7 gives "code:7,msg:getCertificationInfo
                    // resultCode failed".
                    if (resultCode == 0 && playerCertificationInfo != null) {
                        int statusCode = playerCertificationInfo.getStatus().getStatusCode();
                        if (statusCode == 0) {
                            final int hasAdault = playerCertificationInfo.hasAdault();
                            Log.d(TAG, "doIdentify getCertificationInfo hasAdault:" + hasAdault);
                            // For -1, relStatus becomes "0" and nothing is sent to the server.
                            // Each request code then checks the status its own earlier check
                            // stored: 2 shows that check's message and reopens certification, and
                            // any other value lets the pending step continue.
                            if (hasAdault == -1) {
                                User.relStatus = "0";
                                if (requestCode == Sdk.REQ_CERT_LOGIN) {
                                    Log.d(TAG, "doIdentify lIdStatus:" + User.certStatus);
                                    if (User.certStatus == 2) {
                                        showToast(activity, User.certMessage);
                                        Sdk.getInstance().showCertificationView(requestCode);
                                    } else {
                                        // Both the listener and the stored user info must be set;
                                        // if either is missing, no success is reported here.
                                        if (User.loginListener != null && User.certUserInfo != null) {
                                            User.loginListener.onSuccess(User.certUserInfo);
                                        }
                                    }
                                } else if (requestCode == Sdk.REQ_CERT_PAY) {
                                    Log.d(TAG, "doIdentify pIdStatus:" + Sdk.payStatus);
                                    if (Sdk.payStatus == 2) {
                                        showToast(activity, Sdk.payMessage);
                                        Sdk.getInstance().showCertificationView(requestCode);
                                    } else {
                                        // Retries the payment through TorsaTo with the order,
                                        // role, extra data and listener that Sdk kept from the
                                        // interrupted pay call.
                                        TorsaTo.getInstance().repay(activity, Sdk.orderInfo, Sdk.roleInfo, Sdk.payExtra, Sdk.payListener);
                                    }
                                } else if (requestCode == Sdk.REQ_CERT_ONLINE) {
                                    // The online check only ever reopens certification; a status
                                    // other than 2 needs no further step.
                                    Log.d(TAG, "doIdentify olIdStatus:" + Sdk.identifyCode);
                                    if (Sdk.identifyCode == 2) {
                                        showToast(activity, Sdk.identifyMessage);
                                        Sdk.getInstance().showCertificationView(requestCode);
                                    }
                                }
                            } else {
                                // Values 0 and 1 both set relStatus to "1" and copy the value into
                                // hasAdult. Any other value keeps whatever User already held, and
                                // that is still reported below.
                                if (hasAdault == 0) {
                                    User.relStatus = "1";
                                    User.hasAdult = "0";
                                } else if (hasAdault == 1) {
                                    User.relStatus = "1";
                                    User.hasAdult = "1";
                                }
                                // Report the certification result to the server off the UI thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject certificationJson = new JSONObject();
                                            certificationJson.put("relStatus", User.relStatus);
                                            certificationJson.put("hasAdult", User.hasAdult);
                                            // The request body looks like
                                            // {"relStatus":"1","hasAdult":"0"}. A null reply goes
                                            // to identifyFailed as "cIdCard failed".
                                            JSONObject jsonObject = TorsaTo.getInstance().cIdCard(activity, certificationJson.toString());
                                            if (jsonObject != null) {
                                                Log.d(TAG, "doIdentify cIdCard jsonObject:" + jsonObject.toString());
                                                // A reply without a code defaults to -9999 and ends
                                                // in the generic branch below as "code:-9999,msg:"
                                                // followed by any msg.
                                                final int code = jsonObject.optInt("code", -9999);
                                                Log.d(TAG, "doIdentify cIdCard code:" + code);
                                                // Success resumes the pending login or repays the
                                                // stored order; REQ_CERT_ONLINE gets no follow-up.
                                                if (code == 0) {
                                                    if(requestCode == Sdk.REQ_CERT_LOGIN) {
                                                        if(User.loginListener!=null && User.certUserInfo!=null) {
                                                            User.loginListener.onSuccess(User.certUserInfo);
                                                        }
                                                    } else if(requestCode == Sdk.REQ_CERT_PAY) {
                                                        TorsaTo.getInstance().repay(activity, Sdk.orderInfo, Sdk.roleInfo, Sdk.payExtra, Sdk.payListener);
                                                    }
                                                } else if (code == 1004) {
                                                    Log.d(TAG, "doIdentify nk");
                                                    final String message = jsonObject.optString("msg");
                                                    if (requestCode == Sdk.REQ_CERT_LOGIN) {
                                                        if (User.loginListener != null) {
                                                            User.loginListener.onFailed("code:" + code + ",msg:" + message);
                                                        }
                                                    } else if (requestCode == Sdk.REQ_CERT_PAY) {
                                                        if(TorsaTo.getInstance().getKickListener()!=null) {
                                                            TorsaTo.getInstance().getKickListener().onKick(0, message);
                                                        }
                                                    }
                                                }else if (code == 1005) {
                                                    final String message = jsonObject.optString("msg");
                                                    Log.d(TAG, "doIdentify cIdCard msg:" + message);
                                                    if (!TextUtils.isEmpty(message)) {
                                                        // The dialog is built and shown on the UI thread,
                                                        // not on this worker thread.
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dialogBuilder = new AlertDialog.Builder(activity);
                                                                dialogBuilder.setTitle("温馨提示");
                                                                dialogBuilder.setMessage(message);
                                                                dialogBuilder.setCancelable(false);
                                                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        String appendMessage = "code:" + code + ",msg:" + message;
                                                                        identifyFailed(requestCode, appendMessage, appendMessage);
                                                                    }
                                                                });
                                                                // A new dialog is shown only when none exists or the
                                                                // last one is no longer showing, so repeated 1005
                                                                // replies never stack dialogs.
                                                                if (dialog == null) {
                                                                    dialog = dialogBuilder.create();
                                                                    dialog.show();
                                                                } else {
                                                                    if (!dialog.isShowing()) {
                                                                        dialog = dialogBuilder.create();
                                                                        dialog.show();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        String appendMessage = "code:" + code + ",msg:" + message;
                                                        identifyFailed(requestCode, appendMessage, appendMessage);
                                                    }
                                                } else {
                                                    // Every other code fails with the server's msg, e.g.
                                                    // code 3 with msg "x" gives "code:3,msg:x".
                                                    String appendMessage = "code:" + code + ",msg:" + jsonObject.optString("msg");
                                                    identifyFailed(requestCode, appendMessage, appendMessage);
                                                }
                                            } else {
                                                identifyFailed(requestCode, "cIdCard failed", "cIdCard failed");
                                            }
                                        } catch(Exception e) {
                                            Log.d(TAG, "doIdentify ex:"+e.getMessage());
                                        }
                                    }
                                }).start();
                            }
                        } else {
                            // A non-zero certification status fails the request and carries that
                            // status in the message.
                            Log.d(TAG, "doIdentify getCertificationInfo statusCode:" + statusCode);
                            String appendMessage = "code:" + statusCode + ",msg:getCertificationInfo statusCode failed";
                            identifyFailed(requestCode, appendMessage, appendMessage);
                        }
                    } else {
                        Log.d(TAG, "doIdentify getCertificationInfo resultCode:" + resultCode);
                        String appendMessage = "code:" + resultCode + ",msg:getCertificationInfo resultCode failed";
                        identifyFailed(requestCode, appendMessage, appendMessage);
                    }
                }
            });
        } catch(Exception ex) {
            Sdk.certificationShowing = false;
            Log.d(TAG, "doIdentify getCertificationInfo resultCode:" + resultCode);
        }
    }

    /**
     * Lazily creates the single instance with double-checked locking; the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static Lifecycle getInstance()
    {
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Routes a failure to whichever flow started certification: login gets msgForLogin, and pay
     * gets msgForPay with the stored order's cpOrderId. Any other code, including REQ_CERT_ONLINE,
     * is only logged. It expects User.loginListener, or Sdk.payListener and Sdk.orderInfo, to have
     * been set by that flow.
     */
    public void identifyFailed(int requestCode, String msgForLogin, String msgForPay) {
        Log.d(TAG, "identifyFailed login:"+msgForLogin+",pay:"+msgForPay);
        if (requestCode == Sdk.REQ_CERT_LOGIN) {
            User.loginListener.onFailed(msgForLogin);
        } else if (requestCode == Sdk.REQ_CERT_PAY) {
            Sdk.payListener.onFailed(Sdk.orderInfo.getCpOrderId(), msgForPay);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode);
        // Only the three certification codes are handled; results for other requests pass through
        // untouched.
        if (requestCode == Sdk.REQ_CERT_LOGIN || requestCode == Sdk.REQ_CERT_PAY || requestCode == Sdk.REQ_CERT_ONLINE) {
            doIdentify(activity, requestCode, resultCode);
        }
    }

    @Override
    public void onApplicationInit(Context context) {
        Log.d(TAG, "onApplicationInit");
        try {
            // The context is cast to Application, so it must be one; a failed cast is caught and
            // printed like any other init error.
            HMSAgent.init((Application) context);
        } catch(Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        // Only the request's result code is logged here.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int i) {
                Log.d(TAG, "get token end:" + i);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        try {
            // The showing flag is cleared only after destroy returns; if destroy throws, the flag
            // keeps its value.
            HMSAgent.destroy();
            Sdk.certificationShowing = false;
        } catch(Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        // Hidden on pause and shown again in onResume, so the floating window follows the activity
        // in and out of the foreground.
        HMSAgent.Game.hideFloatWindow(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        HMSAgent.Game.showFloatWindow(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    /**
     * Shared by the 1005 dialog code; both fields are only touched inside runOnUiThread, so access
     * stays on the UI thread.
     */
    AlertDialog dialog = null;
    AlertDialog.Builder dialogBuilder = null;

    /**
     * Posts a centered long toast to the UI thread, so it can be called from SDK callbacks. An
     * empty message or a null activity does nothing, and any exception is swallowed.
     */
    public void showToast(final Activity activity, final String msg)
    {
        try {
            Log.d(TAG, "showToast msg:" + msg);
            if (!TextUtils.isEmpty(msg) && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}

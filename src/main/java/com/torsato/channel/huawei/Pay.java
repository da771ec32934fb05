/*
 * Runs a payment through HMSAgent.Pay and reports the outcome to the pay listener registered with
 * TorsaTo. pay stores the order and SDK order id in static fields, copies the role onto the stored
 * role info, formats the amount and passes everything to startPay, which builds and signs the
 * request. The result callback then calls paySuccess or payFailed, which read those same static
 * fields, so pay must run before any of the reporting methods.
 */
package com.torsato.channel.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.base.IPayBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class Pay implements IPayBase
{
    public static String TAG = Sdk.tagPrefix + "pay";
    private static volatile Pay instance = null;
    /**
     * Holds the last order passed to pay, kept static so the static report methods and startPay
     * can read it; each call overwrites it, even with null.
     */
    private static OrderInfo orderInfo;
    private static String sdkOrderId;

    private Pay()
    {
    }

    /**
     * Copies server and role fields onto the role info held by RoleInfoUtil and saves it back. If
     * none is stored, nothing changes; any exception, such as one from a null roleInfo, is only
     * printed.
     */
    private void updateRoleInfo(RoleInfo roleInfo) {
        try {
            RoleInfo result = RoleInfoUtil.getRoleInfo();
            if(result!=null) {
                result.setServerId(roleInfo.getServerId());
                result.setServerName(roleInfo.getServerName());
                result.setRoleId(roleInfo.getRoleId());
                result.setRoleName(roleInfo.getRoleName());
                result.setRoleLevel(roleInfo.getRoleLevel());
                result.setVipLevel(roleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(result);
            }
        } catch(Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    private void startPay(String key, String price, String goodsName, String goodsDesc, String cpOrderId,
                         PayHandler payHandler)
    {
        Log.d(TAG, "=>startPay");
        PayReq payReq = new PayReq();
        payReq.productName = goodsName;
        payReq.productDesc = goodsDesc;
        //商户号
        payReq.merchantId = TorsaTo.getInstance().getCustomParams("channel_cp_id");
        //应用号
        payReq.applicationID = TorsaTo.getInstance().getCustomParams("channel_app_id");
        //支付金额
        payReq.amount = price;
        //订单号
        payReq.requestId = cpOrderId;
        //国家码
        payReq.country = "CN";
        //币种
        payReq.currency = "CNY";
        //渠道号
        payReq.sdkChannel = 1;
        //urlver
        payReq.urlVer = "2";
        //商户名称
        payReq.merchantName = toUtf8(TorsaTo.getInstance().getCustomParams("cp_name"));
        //服务目录
        payReq.serviceCatalog = "X6";
        // Read from the static orderInfo rather than a parameter, so pay must have stored the
        // order first.
        payReq.extReserved = orderInfo.getExtraParams();
        //签名
        payReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(payReq), key);
        HMSAgent.Pay.pay(payReq, payHandler);
        Log.d(TAG, "<=startPay");
    }

    public static Pay getInstance()
    {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }

    public static void payCancel()
    {
        Log.d(TAG, "payCancel");
        if(TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
        }
    }

    public static void payFailed(String msg)
    {
        Log.e(TAG, "payFailed msg:" + msg);
        if(TorsaTo.getInstance().getPayListener() != null) {
            // Null-safe because pay reports a missing order through this method.
            TorsaTo.getInstance().getPayListener().onFailed(orderInfo == null ? null : orderInfo.getCpOrderId(), msg);
        }
    }

    public static void paySuccess() {
        Log.d(TAG, "paySuccess");
        if(TorsaTo.getInstance().getPayListener() != null) {
            // sdkOrderId is passed as is and may be null or empty when the order carried none.
            TorsaTo.getInstance().getPayListener().onSuccess(sdkOrderId, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
        }
    }

    /**
     * If UTF-8 is reported as unsupported, the input comes back unchanged.
     */
    public static String toUtf8(String str)
    {
        String result = str;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    @Override
    public String getChannelPayParams() {
        return null;
    }

    /**
     * Prefers the SDK order id and falls back to cpOrderId when it is null or empty; pay uses the
     * result as the request id.
     */
    public String getOrderId() {
        if(!TextUtils.isEmpty(sdkOrderId)) {
            return sdkOrderId;
        }
        return orderInfo.getCpOrderId();
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo)
    {
        Log.d(TAG, "pay");
        // Stored before the null check, so later reports refer to this call and not to an earlier
        // order.
        Pay.orderInfo = orderInfo;
        if(orderInfo==null) {
            payFailed("没有订单信息");
            return;
        }
        sdkOrderId = orderInfo.getSdkOrderId();
        updateRoleInfo(roleInfo);
        try {
            String payKey = TorsaTo.getInstance().getCustomParams("channel_pay_private");
            // Locale.US keeps a dot as the decimal separator on any device locale, e.g. 6.5
            // becomes "6.50".
            String price = String.format(Locale.US, "%.2f", orderInfo.getAmount());
            String goodsName = orderInfo.getGoodsName();
            String goodsDesc = orderInfo.getGoodsDesc();
            String cpOrderId = getOrderId();
            startPay(payKey, price, goodsName, goodsDesc, cpOrderId,
                new PayHandler() {
                    @Override
                    public void onResult(int resultCode, PayResultInfo payResultInfo) {
                        // Success needs both a zero code and result info. Every other code, listed
                        // or not, is reported as "支付失败:" plus the code, e.g. "支付失败:30002".
                        if (resultCode == 0 && payResultInfo != null) {
                            paySuccess();
                        } else if (resultCode == -1005
                                || resultCode == 30002
                                || resultCode == 30005
                                ) {
                            payFailed("支付失败:"+resultCode);
                        } else {
                            payFailed("支付失败:"+resultCode);
                        }
                    }
                });
        } catch(Exception ex) {
            // Errors while building, signing or sending the request fail the payment with the
            // exception text.
            ErrorUtils.printExceptionInfo(ex);
            payFailed("支付失败:" + ex);
        }
    }
}

/*
 * The channel's pay contract. TorsaTo.repay calls pay once the server has taken the order, and
 * ApiClient sends getChannelPayParams with each order.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

/**
 * 渠道支付
 */
public interface IPayBase {
    /**
     * @return the channel's own pay parameters, sent with the server order; may be null
     */
    String getChannelPayParams();

    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
}

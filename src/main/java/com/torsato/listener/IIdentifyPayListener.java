/*
 * TorsaTo.pay calls it on the main thread when pIdStatus is non-zero, handing over every argument
 * that repay needs.
 */
package com.torsato.listener;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

/**
 * Registered by the channel; called when the server asks for real-name identification before a pay.
 */
public interface IIdentifyPayListener {
    void onResult(IPayListener listener, OrderInfo order, RoleInfo role, String extra, int resultCode, String resultMessage);
}

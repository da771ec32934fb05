/*
 * TorsaTo.pay calls onFailed itself, from the executor thread, when the server order fails.
 * TorsaTo calls none of the other methods.
 */
package com.torsato.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extra);

    void onFailed(String cpOrderId, String message);

    void onCancel(String cpOrderId);
}

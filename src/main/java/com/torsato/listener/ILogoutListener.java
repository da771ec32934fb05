/*
 * Stored by TorsaTo.logout and exposed through a getter; TorsaTo never calls it.
 */
package com.torsato.listener;

public interface ILogoutListener {
    void onSuccess();

    void onFailed(String message);
}

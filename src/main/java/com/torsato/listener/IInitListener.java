/*
 * Stored by TorsaTo.init; ExampleActivity starts login from onSuccess.
 */
package com.torsato.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String message);
}

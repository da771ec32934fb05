/*
 * The callbacks TorsaTo forwards to the channel. onApplicationInit receives the Application once;
 * the others receive the Activity and the same arguments the framework passed. TorsaTo.onResume
 * also pings the session after calling onResume here.
 */
package com.torsato.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 渠道生命周期: the game's application and activity callbacks, handed on by TorsaTo.
 */
public interface ILifecycleBase {
    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}

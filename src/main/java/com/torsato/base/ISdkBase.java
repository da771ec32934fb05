/*
 * Reached through TorsaTo.init, exit and the channel queries. callExtendApi's result goes back to
 * the game unchanged.
 */
package com.torsato.base;

import android.app.Activity;

/**
 * 渠道初始化, 退出和扩展接口
 */
public interface ISdkBase {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isChannelHasExitDialog();

    String getChannelVersion();

    boolean callExtendApi(Activity activity, int apiId);
}

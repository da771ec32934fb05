// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int resultCode);
}

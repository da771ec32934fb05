// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int resultCode);
}

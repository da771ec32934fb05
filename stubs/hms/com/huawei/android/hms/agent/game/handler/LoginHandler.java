// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int resultCode, GameUserData userData);

    /** The player signed in to another account on the device. */
    void onChange();
}

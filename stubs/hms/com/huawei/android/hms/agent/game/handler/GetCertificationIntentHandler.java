// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.CertificateIntentResult;

public interface GetCertificationIntentHandler {
    void onResult(int resultCode, CertificateIntentResult result);
}

// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status status;
    private final int adult;

    /** @param adult -1 not certified, 0 a minor, 1 an adult */
    public PlayerCertificationInfo(Status status, int adult) {
        this.status = status;
        this.adult = adult;
    }

    public Status getStatus() {
        return status;
    }

    public int hasAdault() {
        return adult;
    }
}

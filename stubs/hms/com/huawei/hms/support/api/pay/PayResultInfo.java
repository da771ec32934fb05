// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.hms.support.api.pay;

/** The result of a paid request; the channel reads nothing of it. */
public class PayResultInfo {
}

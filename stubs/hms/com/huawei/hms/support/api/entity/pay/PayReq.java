// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.hms.support.api.entity.pay;

/** A pay request; every field but sign takes part in the signature. */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String country;
    public String currency;
    public int sdkChannel;
    public String urlVer;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
}

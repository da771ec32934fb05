// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    /**
     * @return the request's non-empty fields but sign, sorted by name, as name=value joined by &amp;
     */
    public static String getStringForSign(PayReq request) {
        Map<String, String> fields = new TreeMap<String, String>();
        try {
            for (Field field : PayReq.class.getFields()) {
                Object value = field.get(request);
                if (!"sign".equals(field.getName()) && value != null && !value.toString().isEmpty()) {
                    fields.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * @param privateKey a Base64 PKCS#8 RSA private key
     * @return the Base64 SHA256withRSA signature of content, or null when the key is unusable
     */
    public static String rsaSign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(content.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }
}

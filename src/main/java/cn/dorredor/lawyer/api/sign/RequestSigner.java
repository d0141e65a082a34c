/*
 * Turns a parameter map into the signed form sent with requests. encodeParams URL-encodes the
 * values and wraps them with device info and the user token into one JSON object, then passes its
 * UTF-8 bytes through d_2.A. The two build methods send that text as data, together with appid and
 * a millisecond t, and sign those three entries with util2.SignatureUtils.md5Sign.
 */
package cn.dorredor.lawyer.api.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import o.a.a.a.l.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorredor.lawyer.session.DeviceInfo;
import cn.dorredor.lawyer.session.UserSession;

public class RequestSigner {
    private final static String EMPTY_VALUE = "";

    /**
     * The TreeMap fixes the key order, so equal maps give equal strings: the secret, then
     * key=value pairs joined by & with none after the last. For example, secret k and {b=2, a=1}
     * give ka=1&b=2.
     */
    private static String sign(Map map, String secret) {
        Map treeMap = new TreeMap(map);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(secret);
        int sign = 0;
        int size = treeMap.size();
        for (Object key : treeMap.keySet()) {
            sign++;
            if (sign == size) {
                stringBuilder.append(key).append("=").append(treeMap.get(key));
            } else {
                stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
            }
        }
        byte[] originalStr = null;
        try {
            originalStr = MessageDigest.getInstance(EMPTY_VALUE).digest(stringBuilder.toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // Each byte is masked with 0xFF to give 0 to 255 and padded to two hex digits, so 0x0A
        // becomes 0a rather than a. The whole string is upper-cased on return.
        for (int i = 0; i < originalStr.length; i++) {
            String str = Integer.toHexString(originalStr[i] & 0xFF);
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str);
        }
        System.out.println("加密后签名为:" + sb.toString());
        return sb.toString().toUpperCase();
    }


    private static String encodeParams(Map<String, Object> params) {
        String encodedContent = EMPTY_VALUE;
        JSONObject deviceInfo = DeviceInfo.getInstance().getDeviceInfo();
        JSONObject paras = new JSONObject();
        // A null or empty map leaves paras as an empty object, but device and usertoken are still
        // written.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                try {
                    Object valObj = params.get(key);
                    // Non-null values are trimmed and then URL-encoded as UTF-8, so "a b " becomes
                    // a+b. Null values go to JSONObject.put, which removes the key rather than
                    // storing it. An exception on one key skips only that key.
                    if (valObj != null) {
                        String encodedKey = key;
                        String encodedValue = URLEncoder.encode(valObj.toString().trim(), "utf-8");
                        paras.put(encodedKey, encodedValue);
                    } else {
                        paras.put(key, valObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        JSONObject jsonPara = new JSONObject();
        try {
            jsonPara.put("device", deviceInfo);
            jsonPara.put("paras", paras);
            // If the session has no user, or the token lookup throws, usertoken is written as
            // EMPTY_VALUE so the payload still has the key.
            try {
                jsonPara.put("usertoken", UserSession.getInstance().getUser().getToken());
            } catch (Exception e) {
                jsonPara.put("usertoken", EMPTY_VALUE);
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            byte[] encoded = d_2.A(jsonPara.toString().getBytes("UTF-8"));
            encodedContent = new String(encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedContent;
    }


    public static Map addSignature(Map<String, Object> params) {
        // The timestamp, in whole seconds, is added before sign is computed, so it is one of the
        // signed pairs. The caller's map is changed in place and returned.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("sign", SignatureUtils.signParams(params));
        return params;
    }

    public static Map buildSignedParams(String appKey, String sessionToken, String disPath, Map<String, Object> params) {
        String paramsData = encodeParams(params);

        // only appid, data and the timestamp are signed
        Map<String, String> temp = new HashMap();
        temp.put("appid", "7");
        temp.put("data", paramsData);
        // One timestamp string, in milliseconds, goes into both temp and result, so the t that is
        // sent matches the t that is signed.
        String timestamp = System.currentTimeMillis() + "";
        temp.put("t", timestamp);

        Map<String, String> result = new HashMap();
        result.put("appid", "7");
        result.put("m", appKey);
        result.put("c", sessionToken);
        result.put("a", disPath);
        result.put("t", timestamp);
        result.put("data", paramsData);
        result.put("sign", cn.dorredor.lawyer.util2.SignatureUtils.md5Sign(temp, ""));
        return result;
    }

    /**
     * Same steps as buildSignedParams without m, c and a, so the result holds only appid, t, data
     * and sign.
     */
    public static Map buildSignedRequest(Map<String, Object> params) {
        String paramsData = encodeParams(params);

        Map<String, String> temp = new HashMap();
        temp.put("appid", "7");
        temp.put("data", paramsData);
        String timestamp = System.currentTimeMillis() + "";
        temp.put("t", timestamp);

        Map<String, String> result = new HashMap();
        result.put("appid", "7");
        result.put("t", timestamp);
        result.put("data", paramsData);
        result.put("sign", cn.dorredor.lawyer.util2.SignatureUtils.md5Sign(temp, ""));
        return result;
    }
}

/*
 * Produces upper-case hex digests from a map. sign puts a secret before sorted key=value pairs
 * joined by &. signParams sorts the entries by key, concatenates their text, strips every = and
 * passes the result to hexDigest, which narrows each char to one byte before digesting.
 */
package cn.dorredor.lawyer.api.sign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class SignatureUtils {
    private final static String EMPTY_VALUE = "";

    /**
     * Same body as the private sign in RequestSigner, so both give identical output for the same
     * map and secret.
     */
    public static String sign(Map map, String secret) {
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



    private static String hexDigest(String source) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // The byte cast keeps only the low eight bits of each char, so characters above 255, such
        // as Chinese text, are not hashed as their UTF-8 bytes.
        char[] chars = source.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int j = 0; j < chars.length; j++) {
            bytes[j] = (byte) chars[j];
        }
        byte[] hash = digest.digest(bytes);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            int k = hash[i] & 0xFF;
            if (k < 16)
                buffer.append("0");
            buffer.append(Integer.toHexString(k));
        }
        return buffer.toString().toUpperCase();
    }

    public static String signParams(Map params) {
        ArrayList entries = new ArrayList(params.entrySet());
        // Keys are compared with String.compareTo, which orders by UTF-16 code unit, so Z sorts
        // before a.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> first, Map.Entry<String, String> second) {
                return first.getKey().compareTo(second.getKey());
            }
        });
        String joined = "";
        for (int i = 0; i < entries.size(); i++)
            joined = joined + ((Map.Entry) entries.get(i)).toString();
        String stripped = joined.replace("=", "");
        stripped = stripped.trim();
        return hexDigest("" + stripped + "");
    }
}

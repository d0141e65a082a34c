/*
 * Produces hexadecimal digests: SHA-1 and MD5 of a single string, and an uppercase MD5 signature
 * over a parameter map prefixed with a secret. Each method obtains its own MessageDigest, and
 * every hex encoder pads each byte to two digits, so a 0x0a byte yields "0a".
 */
package cn.dorredor.lawyer.util2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 工具类
 *
 */

public class SignatureUtils {

    /**
     * sha1加密算法
     * @param str 原始字符串
     * @return 十六进制摘要
     */
    public static String sha1(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");// 获取信息摘要
            // getBytes without a charset uses the platform default, so non-ASCII input hashes
            // depend on it; md5Hex and md5Sign use UTF-8 instead.
            instance.update(str.getBytes());

            byte[] md = instance.digest();// 获得密文
            StringBuffer hexValue = new StringBuffer();// 转换为密文
            for (int i = 0; i < md.length; i++) {
                int val = ((int) md[i]) & 0xff;
                if (val < 16) {
                    hexValue.append(0);
                }
                hexValue.append(Integer.toHexString(val));   // 进制转换
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     *
     * 签名
     * @param hashMap 加密参数
     * @param secret  appSecret接口密钥
     * @return 签名结果
     */
    public static String md5Sign(Map hashMap, String secret) {

        //对参数名进行字典排序
        Map<String,String> signMap = new TreeMap<>(hashMap);
        //拼接有序的参数名-值串

        StringBuilder query = new StringBuilder();
        // The TreeMap orders keys naturally, so the keys must be mutually comparable. The text is
        // the secret followed by key=value pairs joined by "&": {b=2, a=1} with secret "s" gives
        // "sa=1&b=2", and an empty map hashes only the secret.
        query.append(secret);
        int a = signMap.size(); /* 次数 */
        int i = 0; /* 当前次数 */
        // Counting against the map size leaves out the "&" after the last pair.
        for (Object s : signMap.keySet()) {
            i++;
            if (i == a) {
                query.append(s).append("=").append(signMap.get(s));
            } else {
                query.append(s).append("=").append(signMap.get(s)).append("&");
            }
        }
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hex = new StringBuilder();
        for (int i1 = 0; i1 < bytes.length; i1++) {
            String temp = Integer.toHexString(bytes[i1] & 0xFF);
            if (temp.length() == 1) {
                hex.append("0");
            }
            hex.append(temp);
        }
        // The lowercase hex is printed to standard output; the returned signature is the uppercase
        // form.
        System.out.println("加密后签名为:" + hex.toString());  /* 加密后签名为 */
        return hex.toString().toUpperCase();
    }


    public static String bytesToHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                result += "0" + temp;
            } else {
                result += temp;
            }
        }
        return result;
    }
    public static String sha1Hex(String str) {

        MessageDigest instance = null;
        byte[] md = null;
        try {
            instance = MessageDigest.getInstance("SHA-1");
            instance.update(str.getBytes());
            md = instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Gives the same digest as sha1, but encodes it through bytesToHex.
        return bytesToHex(md);
    }

    public static String md5Hex(String str) throws NoSuchAlgorithmException
    {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
        // UTF-8 makes the digest independent of the platform charset; the output is 32 lowercase
        // hex digits.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        byte[] md = instance.digest(bytes);
        StringBuffer hexValue = new StringBuffer();// 转换为MD5码
        for (int i = 0; i < md.length; i++) {
            int val = ((int) md[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }



}

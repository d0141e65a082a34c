package cn.dorredor.lawyer.util2;

import java.io.UnsupportedEncodingException;

/**
 * GBK字符串的操作
 */
public class GbkStringUtil {

    /**
     * 获取GBK字符串每一个字符的字节数
     *
     * @param str 目标字符串
     * @return 每个字符的字节数
     * @throws UnsupportedEncodingException
     */
    public static int[] getCharByteLengths(String str) throws UnsupportedEncodingException {
        char[] bytes = str.toCharArray();
        int[] bytesLen = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // In GBK, ASCII takes 1 byte and a Chinese character takes 2, e.g. "a中" gives {1, 2}.
            // Entries are per UTF-16 char.
            bytesLen[i] = String.valueOf(bytes[i]).getBytes("GBK").length;
        }
        return bytesLen;
    }

    /**
     * 根据GBK字符集获取字符串长度
     *
     * @param rowText 目标字符串
     * @return 实际字节数
     * @throws UnsupportedEncodingException
     */
    public static int getByteLength(String rowText) throws UnsupportedEncodingException {
        int strLength = 0;
        if (rowText != null && rowText != "") {
            strLength = rowText.getBytes("GBK").length;
        }
        return strLength;
    }

    /**
     * 判断字符是否为汉字（双字节）
     *
     * @param str 要判断的字符
     * @return GBK编码超过一个字节时为true
     * @throws UnsupportedEncodingException
     */
    public static boolean isDoubleByteChar(char str) throws UnsupportedEncodingException {
        return (String.valueOf(str).getBytes("GBK").length > 1) ? true : false;

    }

    /**
     * 在截取获取后的字符串后加**号。
     * @param str 源字符串
     * @param LenthStart 截取的字节数
     * @return 截取后加**的字符串
     */
    public static String truncateWithStars(String str, int LenthStart){
        // Keeps the first LenthStart GBK bytes, then appends "**", e.g. ("张三丰", 4) gives "张三**". A
        // length of 0 or less keeps the whole string before the stars.
        return substringByGbkBytes(str, 0, LenthStart) +"**";
    }

    /**
     * 按GBK码的字节数截取字符串
     *
     * @param rowString 源字符串
     * @param subLenthStart 起始字节数
     * @param subLenth 字节数
     * @return 截取后的字符串，起始位置超出长度时为null
     */
    public static String substringByGbkBytes(String rowString, int subLenthStart, int subLenth) {
        StringBuffer rebuilder = new StringBuffer();
        if ((rowString == null) || ("".equals(rowString)))
            return rowString;
        if (subLenth <= 0) {
            return rowString;
        }
        if (subLenthStart < 0) {
            subLenthStart = 0;
        }

        try {
            // A start at or past the total byte length gives null, not an empty string.
            if (subLenthStart >= getByteLength(rowString)) {
                return null;
            }

            int tempSubLenth = 0;
            for (int i = 0; i < rowString.toCharArray().length; i++) {
                char itChar = rowString.charAt(i);
                // With start 0, characters are taken while the running byte total stays within
                // subLenth. A 2-byte character that would cross the limit is dropped, e.g. ("a中b",
                // 0, 2) gives "a".
                if (subLenthStart == 0) {
                    tempSubLenth += String.valueOf(itChar).getBytes("GBK").length;
                    if (tempSubLenth > subLenth) {
                        break;
                    }
                    rebuilder.append(itChar);
                } else {
                    tempSubLenth += String.valueOf(itChar).getBytes("GBK").length;
                    // A character is kept once the running byte total, counted through that
                    // character, lies above start and at most start+len.
                    if ((tempSubLenth > subLenthStart)&&(tempSubLenth <= subLenthStart+subLenth)) {
                        rebuilder.append(itChar);
                    }
                    if (tempSubLenth > subLenthStart+subLenth) {
                        break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the characters gathered so far are returned.
            e.printStackTrace();
        }

        return  new String(rebuilder);
    }
}

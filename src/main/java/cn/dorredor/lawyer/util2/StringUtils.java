package cn.dorredor.lawyer.util2;

/**
 * Masks a person's name for lists others see: its first GBK character (or two ASCII characters)
 * followed by "**", so "张三丰" shows as "张**".
 */
public class StringUtils {

    public static String maskName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return GbkStringUtil.truncateWithStars(name, 2);
    }

    public static String maskUsername(String name) {
        return maskName(name);
    }

    public static String formatName(String name) {
        return maskName(name);
    }

    public static String formatUsername(String name) {
        return maskName(name);
    }

    public static String formatUserName(String name) {
        return maskName(name);
    }
}

// Stand-in for commons-lang3's StringUtils (org.apache.commons.lang3.StringUtils), called here by its obfuscated name
// o.a.a.b.p_2: L = join(array, separator).
package o.a.a.b;

public class p_2 {
    public static String L(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}

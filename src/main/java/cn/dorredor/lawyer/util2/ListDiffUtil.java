package cn.dorredor.lawyer.util2;

import java.util.ArrayList;
import java.util.List;

public class ListDiffUtil {

    /** The items of a that are not in b, in a's order: [a, b, c] minus [a, b] is [c]. */
    public static List<String> subtract(List<String> a, List<String> b) {
        List<String> result = new ArrayList<>(a);
        result.removeAll(b);
        return result;
    }
}

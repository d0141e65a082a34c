// Stand-in for fastjson's JSON (com.alibaba.fastjson.JSON), called here by its obfuscated name d.b.b.a_2:
// J = toJSON, and the JSON writer behind d.b.b.e_2.b(). Like fastjson's default, null map values are left out.
package d.b.b;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class a_2 {

    /** toJSON: a map becomes a d.b.b.e_2 and a collection or array a List, all the way down; other values stay. */
    public static Object J(Object javaObject) {
        if (javaObject instanceof Map) {
            e_2 json = new e_2();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) javaObject).entrySet()) {
                json.put(String.valueOf(e.getKey()), J(e.getValue()));
            }
            return json;
        }
        if (javaObject instanceof Collection || (javaObject != null && javaObject.getClass().isArray()
                && !(javaObject instanceof byte[]))) {
            List<Object> list = new ArrayList<>();
            if (javaObject instanceof Collection) {
                for (Object o : (Collection<?>) javaObject) {
                    list.add(J(o));
                }
            } else {
                for (int i = 0; i < Array.getLength(javaObject); i++) {
                    list.add(J(Array.get(javaObject, i)));
                }
            }
            return list;
        }
        // Any other value, a JavaBean included, is returned unchanged in this stub, whereas
        // fastjson turns a bean into a JSONObject of its properties.
        return javaObject;
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection || (v.getClass().isArray() && !(v instanceof byte[]))) {
            Object list = J(v);
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) list) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof org.json.JSONObject || v instanceof org.json.JSONArray) {
            sb.append(v.toString());
        } else {
            // Other objects, beans and Dates included, are written here as their quoted
            // toString(), whereas fastjson writes a bean as an object of its properties and a Date
            // as milliseconds.
            string(sb, v.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}

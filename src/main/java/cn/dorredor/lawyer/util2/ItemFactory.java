package cn.dorredor.lawyer.util2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a JSON object as a list row for the multi-type adapters: the delegates read its
 * "adapter_item_type" and, for headers, its "adapter_item_name".
 */
public class ItemFactory {

    /** Puts the name and type into src and returns src itself. */
    public static JSONObject createItem(JSONObject src, String name, int type) {
        try {
            src.put("adapter_item_name", name);
            src.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return src;
    }

    public static JSONObject create(JSONObject src, String name, int type) {
        return createItem(src, name, type);
    }
}

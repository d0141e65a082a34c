/*
 * Loads every row of the apis table once, through the handle from
 * DatabaseManager.download("apis.db"), into a static map from each row's code to a
 * column-name-to-string map, and keeps it for later calls. findApi reaches that map through
 * getApiMap and getAllApis, then copies one row into an ApiEntity, parsing the numeric columns. A
 * failed query clears the static cache so a later call loads it again.
 */
package cn.dorredor.lawyer.cache;

import android.database.Cursor;

import cn.dorredor.lawyer.database.DatabaseManager;
import cn.dorredor.lawyer.model.ApiEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存 apis 库的数据
 */
public class ApiCache {
//缓存存储所有 APIS 库的数据
    private static Map<String, Map<String, String>> cache;

    /**
     * <pre>通过唯一标识 code 得到具体的 一条 api对应数据</pre>
     */
    public static ApiEntity findApi(String code) {
        // A null apiMap means either the code is missing or the load failed and returned an empty
        // map; in both cases findApi returns null.
        Map<String, String> apiMap = getApiMap(code);
        ApiEntity api = null;

        if (apiMap != null) {
            // 1：先初始化 匹配到 apimap的对象
            api = new ApiEntity();

            //2： 设置api 对象具体属性值（由数据库查询得到）
            api.setCode(code);
            api.setName(apiMap.get("name"));
            api.setModule(apiMap.get("module"));

            api.setController(apiMap.get("controller"));
            api.setAction(apiMap.get("action"));
            // Numeric columns are cached as strings, so a null or non-numeric value throws
            // NumberFormatException out of findApi instead of giving null.
            api.setCacheMode(Integer.parseInt(apiMap.get("cache_mode")));

            api.setObjType(apiMap.get("objtype"));
            // For example, a cache_duration of "3600" becomes 3600L.
            api.setCacheDuration(Long.parseLong(apiMap.get("cache_duration")));
            api.setClearDuration(Long.parseLong(apiMap.get("clear_duration")));

            api.setRelDevice(Integer.parseInt(apiMap.get("rel_device")));
            api.setRelUser(Integer.parseInt(apiMap.get("rel_user")));
            api.setRelPara(Integer.parseInt(apiMap.get("rel_para")));

            api.setVersion(apiMap.get("ver"));
            api.setUpdateTime(Long.parseLong(apiMap.get("update_time")));

            api.setSort(Integer.parseInt(apiMap.get("sort")));
            api.setStatus(Integer.parseInt(apiMap.get("status")));

            api.setDescription(apiMap.get("desc"));
        }

        return api;
    }

    // 根据唯一标识 查找缓存
    private static Map<String, String> getApiMap(String code) {
        // getAllApis returns either the cache or an empty map and never null, so an unknown code
        // just yields null.
        return getAllApis().get(code);
    }

    /**
     * 1: 得到缓存
     * 2：为空时读取 apis 表，按唯一标识 code 进行put
     */
    public static Map<String, Map<String, String>> getAllApis() {

        //1：判断缓存是否为空,为空则进行新建
        if (cache == null) {
            o.k.b_2 db = DatabaseManager.download("apis.db");
            // 2：得到该apis表缓存
            cache = new HashMap<>();
            // 3.1：得到  表所有 的数据
            Cursor cursor = null;

            try {
                // Rows are copied into plain string maps so the cursor can be closed once the loop
                // ends.
                cursor = db.t0("SELECT * FROM apis ");

                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>();

                    // 4:putCode
                    String entCode = cursor.getString(cursor.getColumnIndex("code"));
                    map.put("code", entCode);

                    map.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    map.put("module", cursor.getString(cursor.getColumnIndex("module")));
                    map.put("controller",
                            cursor.getString(cursor.getColumnIndex("controller")));
                    map.put("action", cursor.getString(cursor.getColumnIndex("action")));
                    map.put("cache_mode",
                            cursor.getString(cursor.getColumnIndex("cache_mode")));
                    map.put("objtype",
                            cursor.getString(cursor.getColumnIndex("objtype")));
                    map.put("cache_duration",
                            cursor.getString(cursor.getColumnIndex("cache_duration")));
                    map.put("clear_duration",
                            cursor.getString(cursor.getColumnIndex("clear_duration")));
                    map.put("rel_device",
                            cursor.getString(cursor.getColumnIndex("rel_device")));
                    map.put("rel_user",
                            cursor.getString(cursor.getColumnIndex("rel_user")));
                    map.put("rel_para",
                            cursor.getString(cursor.getColumnIndex("rel_para")));
                    map.put("ver", cursor.getString(cursor.getColumnIndex("ver")));
                    map.put("update_time",
                            cursor.getString(cursor.getColumnIndex("update_time")));
                    map.put("sort", cursor.getString(cursor.getColumnIndex("sort")));
                    map.put("status",
                            cursor.getString(cursor.getColumnIndex("status")));
                    map.put("desc", cursor.getString(cursor.getColumnIndex("desc")));

                    // A later row with the same code replaces the earlier one.
                    cache.put(entCode, map);
                }
            } catch (o.k.k.b_2 e) {
                e.printStackTrace();
                // Drop the incomplete cache so the next call reads the apis table again.
                cache = null;
                // The caller gets a fresh empty map, not the half-filled cache, so its lookup
                // finds nothing.
                return new HashMap<>();
            } finally {
                // The cursor stays null if the query itself threw, which is why it is checked
                // before closing.
                if (cursor != null)
                    cursor.close();
            }
        }
        // Every later call returns this same map object without touching the database.
        return cache;
    }
}

/*
 * Wraps one private SharedPreferences file, named by fileName, with get and put methods that pick
 * the typed accessor from the value's runtime type, plus remove, clear and a read of all entries.
 * Each write builds an editor and commits it through the compat apply call.
 */
package cn.dorredor.lawyer.util2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.SharedPreferencesCompat;

import java.util.Map;

public class PreferenceUtil {
    /**
     * Public and mutable: changing it points every later call at a different file, while data
     * already written stays in the old one.
     */
    public static String fileName = "config"; // 标记文件的文件名

    // 根据key值获取存储的缓存数据
    public static Object get(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // The default's runtime type chooses the getter; e.g. get(ctx, "n", 0) autoboxes to
        // Integer and returns getInt's Integer. A null default or another type such as Double
        // returns null without reading.
        if (value instanceof String) {
            return preferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        }
        return null;
    }

    // 进行缓存数据的存储
    public static void put(Context context, String key, Object object) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // A null or unsupported type such as Double stores nothing, yet the editor is still
        // applied.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }

        // 提交存储的数据
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    // 根据key值去清除缓存文件
    public static void remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);

        // 提交存储删除的数据
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    // 清除所有缓存数据
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears only the file named by fileName, not other preference files.
        editor.clear();
        // 提交存储清除的数据
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    // 获取所有缓存数据
    public static Map<String,?> getAll2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getAll();
    }
}

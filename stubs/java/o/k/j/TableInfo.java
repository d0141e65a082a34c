// Part of the stand-in for xUtils3's database layer (org.xutils.db.table.TableEntity): maps a class annotated with
// @o.k.j.e.b_2 (Table) and fields annotated with @o.k.j.e.a_2 (Column) to a SQLite table.
package o.k.j;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import o.k.j.e.a_2;
import o.k.j.e.b_2;

/**
 * Reads the table and column annotations by reflection, walking up superclasses, and caches the
 * result per class for the whole process, where xUtils3 keeps its table entities per database
 * manager.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    public final String name;
    /** Every column field; the id column is among them. */
    public final List<Field> columns = new ArrayList<>();
    public final Field id;

    private TableInfo(Class<?> type) {
        b_2 table = type.getAnnotation(b_2.class);
        name = table != null ? table.name() : type.getSimpleName();
        Field idField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                a_2 column = f.getAnnotation(a_2.class);
                if (column != null) {
                    f.setAccessible(true);
                    columns.add(f);
                    if (column.isId() && idField == null) {
                        idField = f;
                    }
                }
            }
        }
        if (idField == null) {
            throw new IllegalArgumentException(type.getName() + " has no id column");
        }
        id = idField;
    }

    public static TableInfo of(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    public static String column(Field f) {
        return f.getAnnotation(a_2.class).name();
    }

    public boolean idAutoGen() {
        return id.getAnnotation(a_2.class).autoGen();
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        sb.append(quote(column(id))).append(' ').append(sqlType(id.getType()))
                .append(idAutoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        for (Field f : columns) {
            if (f != id) {
                sb.append(", ").append(quote(column(f))).append(' ').append(sqlType(f.getType()));
            }
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    /** The value of a column field as SQLite binds it: Long, Double, String, byte[] or null. */
    public static Object value(Object entity, Field f) throws IllegalAccessException {
        Object v = f.get(entity);
        if (v == null || v instanceof String || v instanceof byte[]) {
            return v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        // Any other type, java.util.Date among them, is stored as its toString text and gets a
        // TEXT column, where xUtils3 converts a Date to its millisecond time in an INTEGER column.
        return v.toString();
    }

    /** An auto-generated id counts as unset while it is null or 0. */
    public boolean idUnset(Object entity) throws IllegalAccessException {
        Object v = id.get(entity);
        return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
    }

    public void setId(Object entity, long rowId) throws IllegalAccessException {
        Class<?> t = id.getType();
        if (t == int.class || t == Integer.class) {
            id.set(entity, (int) rowId);
        } else if (t == long.class || t == Long.class) {
            id.set(entity, rowId);
        } else if (t == String.class) {
            id.set(entity, String.valueOf(rowId));
        }
    }
}

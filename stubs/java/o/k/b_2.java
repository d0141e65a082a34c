// Stand-in for xUtils3's DbManager (org.xutils.DbManager), called here by its obfuscated name o.k.b_2:
// t0 = execQuery, i0 = deleteById, d0 = saveOrUpdate, over the platform's SQLite.
// Open one with new b_2(nameOrPath): a bare name is the app's database file of that name
// (Context.getDatabasePath), an absolute path is that file; either is created when missing.
package o.k;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import o.k.j.TableInfo;

/**
 * Opens or creates the SQLite file in its own constructor and keeps that one handle until close,
 * whereas xUtils3 hands out its database manager through x.getDb with a DaoConfig; the methods
 * here wrap platform SQL failures and reflection failures in the o.k.k.b_2 exception.
 */
public class b_2 {
    private final SQLiteDatabase db;

    public b_2(String nameOrPath) {
        this(nameOrPath.startsWith("/") ? new File(nameOrPath) : o_2.a().getDatabasePath(nameOrPath));
    }

    public b_2(File file) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void close() {
        db.close();
    }

    /** execQuery: the caller closes the cursor. */
    public Cursor t0(String sql) throws o.k.k.b_2 {
        try {
            return db.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new o.k.k.b_2(e);
        }
    }

    /** deleteById. Nothing happens when the entity's table does not exist yet. */
    public void i0(Class<?> entityType, Object idValue) throws o.k.k.b_2 {
        if (idValue == null) {
            return;
        }
        try {
            TableInfo table = TableInfo.of(entityType);
            if (!tableExists(table.name)) {
                return;
            }
            db.delete(TableInfo.quote(table.name), TableInfo.quote(TableInfo.column(table.id)) + " = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (RuntimeException e) {
            throw new o.k.k.b_2(e);
        }
    }

    /** saveOrUpdate: the table is created on first use; the row with the entity's id is updated, or inserted. */
    public void d0(Object entity) throws o.k.k.b_2 {
        if (entity == null) {
            return;
        }
        try {
            TableInfo table = TableInfo.of(entity.getClass());
            db.execSQL(table.createSql());
            boolean autoId = table.idAutoGen() && table.idUnset(entity);
            if (!autoId) {
                StringBuilder set = new StringBuilder();
                List<Object> args = new ArrayList<>();
                for (Field f : table.columns) {
                    if (f != table.id) {
                        set.append(set.length() == 0 ? "" : ", ").append(TableInfo.quote(TableInfo.column(f))).append(" = ?");
                        args.add(TableInfo.value(entity, f));
                    }
                }
                args.add(TableInfo.value(entity, table.id));
                if (set.length() > 0) {
                    String sql = "UPDATE " + TableInfo.quote(table.name) + " SET " + set + " WHERE "
                            + TableInfo.quote(TableInfo.column(table.id)) + " = ?";
                    if (execute(sql, args, false) > 0) {
                        return;
                    }
                }
            }
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<>();
            for (Field f : table.columns) {
                if (f == table.id && autoId) {
                    continue;
                }
                cols.append(cols.length() == 0 ? "" : ", ").append(TableInfo.quote(TableInfo.column(f)));
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(TableInfo.value(entity, f));
            }
            long rowId = execute("INSERT INTO " + TableInfo.quote(table.name) + " (" + cols + ") VALUES (" + marks + ")",
                    args, true);
            if (autoId) {
                table.setId(entity, rowId);
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new o.k.k.b_2(e);
        }
    }

    private boolean tableExists(String name) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{name}) > 0;
    }

    /** Runs an UPDATE (returns rows changed) or an INSERT (returns the new row id). */
    private long execute(String sql, List<Object> args, boolean insert) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                Object v = args.get(i);
                if (v == null) {
                    st.bindNull(i + 1);
                } else if (v instanceof Long) {
                    st.bindLong(i + 1, (Long) v);
                } else if (v instanceof Double) {
                    st.bindDouble(i + 1, (Double) v);
                } else if (v instanceof byte[]) {
                    st.bindBlob(i + 1, (byte[]) v);
                } else {
                    st.bindString(i + 1, v.toString());
                }
            }
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }
}

package cn.dorredor.lawyer.database;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's SQLite databases, opened through the xUtils database layer: "apis.db", the table of
 * server APIs that ships as an asset, and "localdata.db", the local cache. One handle per file.
 */
public class DatabaseManager {

    private static final String APIS_DB = "apis.db";
    private static final Map<String, o.k.b_2> handles = new HashMap<>();

    /** The handle of the app database of that name; apis.db is first copied from the assets if missing. */
    public static synchronized o.k.b_2 download(String dbFile) {
        Context context = o.k.o_2.a();
        File file = context.getDatabasePath(dbFile);
        String key = file.getAbsolutePath();
        o.k.b_2 db = handles.get(key);
        if (db == null) {
            if (APIS_DB.equals(dbFile) && !file.exists()) {
                copyApisDatabase(context);
            }
            db = new o.k.b_2(file);
            handles.put(key, db);
        }
        return db;
    }

    /** Puts the shipped apis.db where download finds it, replacing a copy that differs. */
    public static synchronized void copyApisDatabase(Context context) {
        File file = context.getDatabasePath(APIS_DB);
        try {
            byte[] asset = readAll(context.getAssets().open(APIS_DB));
            if (file.exists() && Arrays.equals(asset, readAll(new FileInputStream(file)))) {
                return;
            }
            // An open handle would keep reading the old file.
            o.k.b_2 open = handles.remove(file.getAbsolutePath());
            if (open != null) {
                open.close();
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(asset);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

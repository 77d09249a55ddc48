/*
 * Replacement for the LitePal ORM library (org.litepal, not served): a small working ORM over
 * android.database.sqlite. assets/litepal.xml gives the database name, its version and the mapped
 * classes; each mapped class gets a table named after it, with "id INTEGER PRIMARY KEY
 * AUTOINCREMENT" and one column per other non-static String, int or long field. Rows are mapped
 * back to objects by reflection. Values always go in as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper helper;

    /**
     * Must run before any other call; a new context (a new application) reopens the database.
     */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            helper = openHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> type) {
        return query(type, null, null, null, null);
    }

    /**
     * Returns null when no row has this id.
     */
    public static <T> T find(Class<T> type, long id) {
        List<T> rows = query(type, "id = ?", idArgs(id), null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    public static <T> T findLast(Class<T> type) {
        List<T> rows = query(type, null, null, "id desc", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static int delete(Class<?> type, long id) {
        return getDatabase().delete(type.getSimpleName(), "id = ?", idArgs(id));
    }

    public static int deleteAll(Class<?> type) {
        return getDatabase().delete(type.getSimpleName(), null, null);
    }

    public static int update(Class<?> type, ContentValues values, long id) {
        return getDatabase().update(type.getSimpleName(), values, "id = ?", idArgs(id));
    }

    /**
     * Backs LitePalSupport.save(): inserts a row whose id is 0 and sets its id field, or updates
     * the row with its id. Returns false when nothing was written.
     */
    public static boolean save(LitePalSupport row) {
        try {
            Field idField = null;
            ContentValues values = new ContentValues();
            for (Field f : columns(row.getClass())) {
                Object v = f.get(row);
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                } else if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
            String table = row.getClass().getSimpleName();
            long id = idField == null ? 0 : ((Number) idField.get(row)).longValue();
            if (id > 0) {
                return getDatabase().update(table, values, "id = ?", idArgs(id)) > 0;
            }
            long newId = getDatabase().insert(table, null, values);
            if (newId == -1) {
                return false;
            }
            if (idField != null) {
                boolean isLong = idField.getType() == long.class || idField.getType() == Long.class;
                idField.set(row, isLong ? (Object) newId : (Object) (int) newId);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> query(Class<T> type, String where, String[] args, String order, String limit) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(type);
        Cursor c = getDatabase().query(type.getSimpleName(), null, where, args, null, null, order, limit);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T row = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(row, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(row, c.getInt(i));
                    } else {
                        f.set(row, c.getLong(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot map a row to " + type.getName(), e);
        } finally {
            c.close();
        }
        return rows;
    }

    private static String[] idArgs(long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Column type for a field type, or null for types that are not stored.
     */
    private static String sqlType(Class<?> t) {
        // LitePal itself also stores boolean, float, double and Date fields; here those fields get
        // no column and are never saved or loaded.
        boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        return t == String.class ? "TEXT" : integer ? "INTEGER" : null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                    && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        String name = null;
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                // LitePal also reads the cases and storage settings from this file; they are
                // ignored here, so table and column names keep their Java case and the database is
                // always created in the app's default database folder.
                if (parser.getName().equals("dbname")) {
                    name = parser.getAttributeValue(null, "value");
                } else if (parser.getName().equals("version")) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if (parser.getName().equals("mapping")) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        return new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version change LitePal adds, drops and changes columns of existing tables;
                // here only tables that are still missing are created, so a field added to an
                // already mapped class gets no column.
                createTables(db, classes);
            }
        };
    }

    /**
     * Creates the table of every mapped class that has none yet.
     */
    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String className : classes) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class", e);
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(type.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                if (!f.getName().equalsIgnoreCase("id")) {
                    sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }
}

package net.ot24.et;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.log.LogDebug;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Runtimes;

/**
 * Entry of the framework: the entity database, the dialog queue, the in-memory store and the
 * screens the framework opens by itself. The app's Application calls init before any activity.
 */
public class Et {

	static Class<?> loginActivity;
	static Class<?> registerManuActivity;

	public static void init(Application app, Class<?> login, Class<?> registerManu) {
		Runtimes.init(app);
		if (DB.db != null)
			DB.db.close();
		DB.db = null;
		DB.created.clear();
		loginActivity = login;
		registerManuActivity = registerManu;
		EtBuildConfig.CHANNEL = app.getString(EtR.getStringId("config_channel"));
	}

	public static String config_debug_activity_channel() {
		return Runtimes.getContext().getString(EtR.getStringId("config_debug_activity_channel"));
	}

	/**
	 * A small ORM on SQLite: one table per entity class, one column per stored field. The key is
	 * the field "id" (an int 0 is assigned on save) or, without one, the field "uid".
	 */
	public static class DB {
		private static SQLiteDatabase db;
		private static final Set<Class<?>> created = new HashSet<Class<?>>();

		private static synchronized SQLiteDatabase open(Class<?> c) {
			if (db == null) {
				db = Runtimes.getContext().openOrCreateDatabase("et.db", Context.MODE_PRIVATE, null);
			}
			if (created.add(c)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (");
				for (Field f : fields(c)) {
					sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
					if (f == key(c))
						sql.append(isInt(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					sql.append(',');
				}
				sql.setCharAt(sql.length() - 1, ')');
				db.execSQL(sql.toString());
			}
			return db;
		}

		static List<Field> fields(Class<?> c) {
			List<Field> list = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
			return list;
		}

		static Field key(Class<?> c) {
			Field uid = null;
			for (Field f : fields(c)) {
				if (f.getName().equals("id"))
					return f;
				if (f.getName().equals("uid"))
					uid = f;
			}
			return uid;
		}

		private static boolean isInt(Field f) {
			return f.getType() == int.class || f.getType() == Integer.class;
		}

		private static String sqlType(Class<?> t) {
			if (t == String.class)
				return "TEXT";
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == boolean.class || t == Boolean.class)
				return "INTEGER";
			if (t == float.class || t == Float.class || t == double.class || t == Double.class)
				return "REAL";
			return null;
		}

		private static ContentValues values(Object o, boolean withKey) {
			ContentValues cv = new ContentValues();
			Field key = key(o.getClass());
			try {
				for (Field f : fields(o.getClass())) {
					Object v = f.get(o);
					if (f == key && (!withKey || (isInt(f) && ((Integer) v) == 0)))
						continue;
					if (v == null)
						cv.putNull(f.getName());
					else if (v instanceof Boolean)
						cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
					else
						cv.put(f.getName(), v.toString());
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return cv;
		}

		public static void save(Object o) {
			long row = open(o.getClass()).insertOrThrow(o.getClass().getSimpleName(), null, values(o, true));
			Field key = key(o.getClass());
			try {
				if (key != null && isInt(key) && ((Integer) key.get(o)) == 0)
					key.set(o, (int) row);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		public static void update(Object o) {
			Field key = key(o.getClass());
			try {
				open(o.getClass()).update(o.getClass().getSimpleName(), values(o, false),
						key.getName() + "=?", new String[] { String.valueOf(key.get(o)) });
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		public static <T> T findById(Object id, Class<T> c) {
			List<T> list = query(c, key(c).getName() + "=?", new String[] { String.valueOf(id) });
			return list.isEmpty() ? null : list.get(0);
		}

		public static <T> List<T> findAllByWhere(Class<T> c, String where) {
			return query(c, where == null || where.length() == 0 ? null : where, null);
		}

		public static void deleteByWhere(Class<?> c, String where) {
			open(c).delete(c.getSimpleName(), where == null || where.length() == 0 ? null : where, null);
		}

		private static <T> List<T> query(Class<T> c, String where, String[] args) {
			List<T> list = new ArrayList<T>();
			Cursor cursor = open(c).query(c.getSimpleName(), null, where, args, null, null, null);
			try {
				while (cursor.moveToNext()) {
					T o = c.newInstance();
					for (Field f : fields(c)) {
						int i = cursor.getColumnIndex(f.getName());
						if (i < 0 || cursor.isNull(i))
							continue;
						Class<?> t = f.getType();
						if (t == String.class)
							f.set(o, cursor.getString(i));
						else if (t == int.class || t == Integer.class)
							f.set(o, cursor.getInt(i));
						else if (t == long.class || t == Long.class)
							f.set(o, cursor.getLong(i));
						else if (t == boolean.class || t == Boolean.class)
							f.set(o, cursor.getInt(i) != 0);
						else if (t == float.class || t == Float.class)
							f.set(o, cursor.getFloat(i));
						else
							f.set(o, cursor.getDouble(i));
					}
					list.add(o);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	/**
	 * Shows dialogs, skipping those whose activity is already gone.
	 */
	public static class QDialog {
		public static void show(Dialog dialog) {
			Context owner = dialog.getContext();
			while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
				owner = ((android.content.ContextWrapper) owner).getBaseContext();
			if (owner instanceof Activity && ((Activity) owner).isFinishing())
				return;
			try {
				dialog.show();
			} catch (RuntimeException e) {
				Exceptions.ignore(e);
			}
		}
	}

	/**
	 * Process-wide values kept in memory only.
	 */
	public static class MDB_2 {
		private static final Map<String, Object> map = new HashMap<String, Object>();

		public static Object get(String key) {
			return map.get(key);
		}
	}

	public static class Lazy {
		public static String getOS() {
			return "android " + Build.VERSION.RELEASE;
		}

		public static void toLoginActivity() {
			start(loginActivity);
		}

		public static void toRegisterManuActivity() {
			start(registerManuActivity);
		}

		private static void start(Class<?> c) {
			Intent intent = new Intent(Runtimes.getContext(), c);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Runtimes.getContext().startActivity(intent);
		}
	}

	/**
	 * Usage events, kept with the debug log.
	 */
	public static class Log {
		public static void onEvent(Context context, String event) {
			LogDebug.log(LogDebug.LogType.Event, event);
		}
	}
}

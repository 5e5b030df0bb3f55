// Stand-in for the B4X DBUtils code module: table helpers over anywheresoftware.b4a.sql.SQL.
package com.zalbeza.pois;

import android.database.Cursor;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

import java.util.ArrayList;

/**
 * Values always go to SQLite as ? parameters; table and column names are written inside [ ].
 * Query results are strings (null for SQL NULL).
 */
public class dbutils {
	public static String _db_integer = "INTEGER";
	public static String _db_text = "TEXT";

	/** Every row as a String[] in SELECT column order; limit 0 means all rows. */
	public static List _executememorytable(BA ba, SQL sql, String query, String[] args, int limit) {
		List rows = new List();
		rows.Initialize();
		try (Cursor c = sql.ExecQueryCursor(query, args)) {
			int n = c.getColumnCount();
			while (c.moveToNext() && (limit <= 0 || rows.getSize() < limit)) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = c.getString(i);
				rows.Add(row);
			}
		}
		return rows;
	}

	/** The first row, keyed by lower-case column name; an uninitialized Map when there is no row. */
	public static Map _executemap(BA ba, SQL sql, String query, String[] args) {
		Map m = new Map();
		try (Cursor c = sql.ExecQueryCursor(query, args)) {
			if (!c.moveToFirst())
				return m;
			m.Initialize();
			for (int i = 0; i < c.getColumnCount(); i++)
				m.Put(c.getColumnName(i).toLowerCase(), c.getString(i));
		}
		return m;
	}

	/** The values of one column (by index) of every row. */
	public static List _executelist(BA ba, SQL sql, String query, String[] args, int column) {
		List values = new List();
		values.Initialize();
		try (Cursor c = sql.ExecQueryCursor(query, args)) {
			while (c.moveToNext())
				values.Add(c.getString(column));
		}
		return values;
	}

	/** Inserts one row per raw map (column name → value), all in one transaction. */
	public static void _insertmaps(BA ba, SQL sql, String table, List maps) {
		sql.BeginTransaction();
		try {
			for (int i = 0; i < maps.getSize(); i++) {
				java.util.Map<?, ?> m = (java.util.Map<?, ?>) maps.Get(i);
				StringBuilder cols = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				ArrayList<Object> args = new ArrayList<>();
				for (java.util.Map.Entry<?, ?> e : m.entrySet()) {
					if (args.size() > 0) {
						cols.append(", ");
						marks.append(", ");
					}
					cols.append(name(e.getKey()));
					marks.append('?');
					args.add(e.getValue());
				}
				sql.ExecNonQuery2("INSERT INTO " + name(table) + " (" + cols + ") VALUES (" + marks + ")", list(args));
			}
			sql.TransactionSuccessful();
		} finally {
			sql.EndTransaction();
		}
	}

	/** Sets one field on every row that matches all the where pairs. */
	public static void _updaterecord(BA ba, SQL sql, String table, String field, Object newValue, Map where) {
		ArrayList<Object> args = new ArrayList<>();
		args.add(newValue);
		String s = "UPDATE " + name(table) + " SET " + name(field) + " = ?" + where(where, args);
		sql.ExecNonQuery2(s, list(args));
	}

	/** Sets every field of fields on every row that matches all the where pairs. */
	public static void _updaterecord2(BA ba, SQL sql, String table, Map fields, Map where) {
		ArrayList<Object> args = new ArrayList<>();
		StringBuilder set = new StringBuilder();
		for (java.util.Map.Entry<Object, Object> e : fields.getObject().entrySet()) {
			if (set.length() > 0)
				set.append(", ");
			set.append(name(e.getKey())).append(" = ?");
			args.add(e.getValue());
		}
		String s = "UPDATE " + name(table) + " SET " + set + where(where, args);
		sql.ExecNonQuery2(s, list(args));
	}

	/** Deletes every row that matches all the where pairs. */
	public static void _deleterecord(BA ba, SQL sql, String table, Map where) {
		ArrayList<Object> args = new ArrayList<>();
		sql.ExecNonQuery2("DELETE FROM " + name(table) + where(where, args), list(args));
	}

	public static boolean _tableexists(BA ba, SQL sql, String table) {
		String n = sql.ExecQuerySingleResult2("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
				new String[] { table });
		return Integer.parseInt(n) > 0;
	}

	/** Creates the table with the given columns (name → type), primaryKey as its primary key. */
	public static void _createtable(BA ba, SQL sql, String table, Map fields, String primaryKey) {
		StringBuilder cols = new StringBuilder();
		for (java.util.Map.Entry<Object, Object> e : fields.getObject().entrySet()) {
			if (cols.length() > 0)
				cols.append(", ");
			cols.append(name(e.getKey())).append(' ').append(e.getValue());
			if (String.valueOf(e.getKey()).equals(primaryKey))
				cols.append(" PRIMARY KEY");
		}
		sql.ExecNonQuery("CREATE TABLE " + name(table) + " (" + cols + ")");
	}

	/** The number of rows in the table. */
	public static long _size(BA ba, SQL sql, String table) {
		return Long.parseLong(sql.ExecQuerySingleResult("SELECT count(*) FROM " + name(table)));
	}

	private static String name(Object n) {
		return "[" + n + "]";
	}

	/** " WHERE [k1] = ? AND [k2] = ?" (empty for no pairs); the values are appended to args. */
	private static String where(Map where, ArrayList<Object> args) {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<Object, Object> e : where.getObject().entrySet()) {
			sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(name(e.getKey())).append(" = ?");
			args.add(e.getValue());
		}
		return sb.toString();
	}

	private static List list(ArrayList<Object> items) {
		return AbsObjectWrapper.ConvertToWrapper(new List(), items);
	}
}

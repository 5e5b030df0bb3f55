// Stand-in for the B4A runtime's SQL object: an SQLite database opened through android.database.sqlite.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.objects.collections.List;

import java.util.HashMap;

/**
 * SQL objects opened on the same file share one SQLiteDatabase, so they see one another's writes
 * at once and a transaction begun through one of them also holds the statements of the others.
 */
public class SQL {
	private static final HashMap<String, SQLiteDatabase> open = new HashMap<>();
	private SQLiteDatabase db;

	/** Opens dir/file; create lets a missing file be created. */
	public void Initialize(String dir, String file, boolean create) {
		java.io.File f = new java.io.File(dir, file);
		String path = f.getAbsolutePath();
		synchronized (open) {
			SQLiteDatabase d = open.get(path);
			if (d == null || !d.isOpen() || !f.exists()) {
				int flags = SQLiteDatabase.OPEN_READWRITE | (create ? SQLiteDatabase.CREATE_IF_NECESSARY : 0);
				d = SQLiteDatabase.openDatabase(path, null, flags);
				open.put(path, d);
			}
			db = d;
		}
	}

	public void ExecNonQuery(String statement) {
		db.execSQL(statement);
	}

	/** Runs the statement with args bound to its ? placeholders (strings, numbers, null). */
	public void ExecNonQuery2(String statement, List args) {
		db.execSQL(statement, args.getObject().toArray());
	}

	/** The first column of the first row as a string, or null when there is no row. */
	public String ExecQuerySingleResult(String query) {
		return ExecQuerySingleResult2(query, null);
	}

	public String ExecQuerySingleResult2(String query, String[] args) {
		try (Cursor c = db.rawQuery(query, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Runs a query (args for its ? placeholders, or null); the caller closes the cursor. */
	public Cursor ExecQueryCursor(String query, String[] args) {
		return db.rawQuery(query, args);
	}

	public void BeginTransaction() {
		db.beginTransaction();
	}

	public void TransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/** Commits when TransactionSuccessful was called since BeginTransaction, else rolls back. */
	public void EndTransaction() {
		db.endTransaction();
	}
}

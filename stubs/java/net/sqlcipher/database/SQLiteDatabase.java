// Stand-in for SQLCipher (its native library cannot load on a desktop JVM): hands every call on to
// android.database.sqlite. The passphrase is accepted and unused, so the file is not encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
  private final android.database.sqlite.SQLiteDatabase db;

  SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
    this.db = db;
  }

  /** SQLCipher loads its native libraries here; android.database.sqlite needs none. */
  public static void loadLibs(Context context) {
  }

  public void execSQL(String sql) {
    db.execSQL(sql);
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy) {
    return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  public long insert(String table, String nullColumnHack, ContentValues values) {
    return db.insert(table, nullColumnHack, values);
  }

  public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
    try {
      return db.insertOrThrow(table, nullColumnHack, values);
    } catch (android.database.sqlite.SQLiteConstraintException e) {
      throw new SQLiteConstraintException(e.getMessage());
    }
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    return db.update(table, values, whereClause, whereArgs);
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    return db.delete(table, whereClause, whereArgs);
  }

  public void close() {
    db.close();
  }
}

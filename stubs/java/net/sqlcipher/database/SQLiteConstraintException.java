// Stand-in for SQLCipher (its native library cannot load on a desktop JVM): the constraint error
// that SQLiteDatabase.insertOrThrow raises.
package net.sqlcipher.database;

public class SQLiteConstraintException extends android.database.sqlite.SQLiteConstraintException {
  public SQLiteConstraintException(String message) {
    super(message);
  }
}

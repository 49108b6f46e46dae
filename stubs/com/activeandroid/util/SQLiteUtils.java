// Small working replacement for ActiveAndroid (not served): runs a statement on the database.
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;

public final class SQLiteUtils {
    public static void execSql(String sql) {
        ActiveAndroid.getDatabase().execSQL(sql);
    }
}

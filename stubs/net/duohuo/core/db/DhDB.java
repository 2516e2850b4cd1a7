// Stand-in replacement of the unavailable net.duohuo framework class DhDB (the app's SQLite database).
package net.duohuo.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.duohuo.core.ioc.Ioc;

public class DhDB {
    /**
     * Opens the database, creating it or running the callback when the stored version differs. No
     * caller reads it afterwards, so it is closed again.
     */
    public void init(String name, int version, final SQLiteDbUpgradeCallback callback) {
        new SQLiteOpenHelper(Ioc.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                callback.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                callback.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
            }
        }.getWritableDatabase().close();
    }

    public interface SQLiteDbUpgradeCallback {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}

/*
 * Opens an ORMLite-backed SQLite database under whatever name the caller passes, at schema version
 * 1. It creates the ShopInventoryTaskPro table when the database is first created.
 */
package cn.dortemex.technician.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.dortemex.technician.model.ShopInventoryTaskPro;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库：DBManager 按名字打开，建出各 DAO 用到的表（库存盘点项 ShopInventoryTaskPro）。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this version calls onUpgrade, which as written changes no tables.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Leaves an existing table as it is. An SQLException is rethrown unchecked because
            // onCreate cannot declare it.
            TableUtils.createTableIfNotExists(connectionSource, ShopInventoryTaskPro.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
    }
}

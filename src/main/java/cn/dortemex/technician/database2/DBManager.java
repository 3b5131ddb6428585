/*
 * Holds a single DatabaseHelper for the whole process behind a static instance. init must run
 * before getInstance, which throws until then. closeDatabase closes the helper and clears the
 * instance, so init is needed again before further use.
 */
package cn.dortemex.technician.database2;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DBManager {
    private static DBManager instance = null;
    private DatabaseHelper dbHelper;

    private DBManager() {
    }

    private DBManager(Context context,String DaoName) {
        dbHelper = new DatabaseHelper(context,DaoName);
    }

    public static void init(Context context,String DaoName) {
        // Each call builds a new helper and replaces the previous instance without closing the old
        // one.
        instance = new DBManager(context,DaoName);
    }

    public static DBManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("you should call DBManager.init(context) first");
        }
        return instance;
    }
    

    public void closeDatabase(){
        dbHelper.close();
        dbHelper = null;
        instance = null;
    }


    @SuppressWarnings("unchecked")
    public <D extends Dao<T, String>, T> D getDAO(Class<T> cls) throws SQLException {
        // Unchecked cast: the caller's declared Dao type must match what the helper returns for
        // cls, or a ClassCastException appears at the call site.
        return (D)dbHelper.getDao(cls);
    }

}

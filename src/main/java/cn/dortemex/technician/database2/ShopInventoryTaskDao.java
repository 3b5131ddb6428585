/*
 * Gives one shared Dao wrapper for ShopInventoryTaskPro rows on top of BaseDao. getDAO asks
 * DBManager each time, so DBManager.init must have run first or every operation throws. deleteAll
 * loads the rows and then deletes that list in one call.
 */
package cn.dortemex.technician.database2;

import cn.dortemex.technician.model.ShopInventoryTaskPro;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 库存盘点项的数据库操作
 *
 */
public class ShopInventoryTaskDao extends
        BaseDao<ShopInventoryTaskPro> {

    private static ShopInventoryTaskDao instance;

    private ShopInventoryTaskDao() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with
     * one instance.
     */
    public synchronized static ShopInventoryTaskDao getInstance() {
        if (instance == null) {
            instance = new ShopInventoryTaskDao();
        }
        return instance;
    }

    @Override
    public Dao<ShopInventoryTaskPro, String> getDAO() throws SQLException {
        return DBManager.getInstance().getDAO(ShopInventoryTaskPro.class);
    }

    public void deleteAll() {
        List<ShopInventoryTaskPro> getList = new ArrayList<>();
        try {
            // Reads every row first and then passes that list to the Dao's collection delete; an
            // SQLException at either step is printed and the table keeps its rows.
            getList = getDAO().queryForAll();
            if(getList == null || getList.size() != 0){
                getDAO().delete(getList);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}

/*
 * Wraps a subclass-supplied ORMLite Dao keyed by String ids in basic save, look-up, update and
 * delete calls. Each method calls getDAO() afresh, so the subclass decides where the Dao comes
 * from. An SQLException is printed and swallowed rather than passed on, so callers learn of a
 * failure only through a null or zero result, or not at all.
 */
package cn.dortemex.technician.database2;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public abstract class BaseDao<T> {

    /**
     * 加入或者更新对象
     *
     * @param entity
     */
    public void addOrUpdate(T entity) {
        try {
            // ORMLite's createOrUpdate inserts the entity when no row has its id and updates that
            // row otherwise.
            getDAO().createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获得对象
     *
     * @param id
     * @return
     */
    public T queryById(String id) {
        // Stays null when no row has this id and when the query throws, so callers cannot tell
        // those two cases apart.
        T t = null;
        try {
            t = getDAO().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 根据id更新对象
     *
     * @param entity
     * @param id
     */
    public int updateById(T entity, String id) {
        int i = 0;
        try {
            // ORMLite's update finds the row through the id field inside the entity and returns
            // how many rows changed; 0 is kept if it throws.
            i = getDAO().update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 删除对象
     *
     * @param entity
     */
    public void delete(T entity) {
        try {
            getDAO().delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id删除对象
     *
     * @param id
     */
    public void delete(String id) {
        try {
            getDAO().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implementations must return a Dao whose id type is String, matching the id parameters above.
     */
    public abstract Dao<T, String> getDAO() throws SQLException;
}

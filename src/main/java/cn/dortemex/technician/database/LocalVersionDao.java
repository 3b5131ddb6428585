/*
 * Keeps one LocalVersion row per username in the xUtils database and reads, inserts or updates
 * that user's local version number. The constructor opens the database and creates the table if it
 * is missing. Every method catches and prints exceptions instead of throwing.
 */
package cn.dortemex.technician.database;

import android.content.Context;

import cn.dortemex.technician.model.LocalVersion;
import cn.dortemex.technician.util.Logger;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class LocalVersionDao {
	
	DbUtils dbUtils;

	public LocalVersionDao(Context context) {
		if (dbUtils==null) {
			dbUtils = DbUtils.create(context);
		}
		try {
			dbUtils.createTableIfNotExist(LocalVersion.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 添加
	 * @param lv
	 */
	public void insert(LocalVersion lv){
		try {
			dbUtils.save(lv);
			Logger.logInfo("插入成功");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * 获取当前用户对应的本地版本号
	 * @param name 当前登入用户
	 * @return
	 */
	public int getLocalVersion(String name){
		List<LocalVersion> list = new ArrayList<LocalVersion>();
		try {
			list = dbUtils.findAll(Selector.from(LocalVersion.class).where("username", "=", name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first match wins, and 0 is returned both when no row exists and when the query
		// throws.
		return (list.size()>0)? list.get(0).getLocalversion() : 0;
	}
	
	/**
	 * 更新本地版本号
	 * @param lv 
	 */
	public void update(LocalVersion lv){
		try {
			// Only the id, localversion and CreatedBy columns are written, to every row whose
			// username matches.
			dbUtils.update(lv, WhereBuilder.b("username", "=", lv.getUsername()), "id" , "localversion" , "CreatedBy");
			Logger.logInfo("修改成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 该用户是否存在
	 * @param name
	 * @return
	 */
	public boolean isExist(String name){
		List<LocalVersion> list = new ArrayList<LocalVersion>();
		try {
			list = dbUtils.findAll(Selector.from(LocalVersion.class).where("username", "=", name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query leaves the empty list, so it reports false.
		return (list!=null && list.size()>0 )? true : false;
	}
	
	
	
}

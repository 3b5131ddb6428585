/*
 * Stores WikiInfo rows in the xUtils database, reads them back newest LastModified first, and
 * deletes given rows. The constructor creates the table if it is missing. Every method catches and
 * prints exceptions, so a failed read gives the initial empty list.
 */
package cn.dortemex.technician.database;

import android.content.Context;

import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.util.Logger;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

public class WikiInfoDao {
	
	private DbUtils dbUtils;
	
	public WikiInfoDao(Context context){
		if (dbUtils==null) {
			dbUtils = DbUtils.create(context);
		}
		try {
			dbUtils.createTableIfNotExist(WikiInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加
	 * @param wi
	 */
	public void insert(WikiInfo wi){
		
		
		try {
			dbUtils.save(wi);
			Logger.logInfo("插入成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询全部，按 LastModified 倒序
	 * @return 
	 * 如果查询异常，则返回空集合
	 */
	public List<WikiInfo> findAll(){
		List<WikiInfo> list = new ArrayList<WikiInfo>();
		
		try {
			
			list = dbUtils.findAll(Selector.from(WikiInfo.class).orderBy("LastModified",true));
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 按 LastModified 倒序，跳过第一条后取两条
	 * @return
	 * 如果查询异常，则返回空集合
	 */
	public List<WikiInfo> findTwo(){
		List<WikiInfo> list = new ArrayList<WikiInfo>();
		try {
			// An empty table returns the empty list without running the paged query. With five
			// rows, the paged query returns the second and third newest.
			if (findAll().size()>0) {
				list = dbUtils.findAll(Selector.from(WikiInfo.class).orderBy("LastModified", true).limit(2).offset(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除给定的数据
	 * @param list 需要被删除的数据集合
	 */
	public void deleteAll(List<WikiInfo> list){
		try {
			// The rows to delete are taken from the objects passed in, not from a query.
			dbUtils.deleteAll(list);
			Logger.logInfo("删除成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

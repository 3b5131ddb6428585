/*
 * Stores private notes in the xUtils database for each owner (NoteOwner). Rows can be addressed by
 * their local id or by NoteId, and the OperType column filters which rows each query returns. The
 * constructor creates the table if needed. Every method catches and prints exceptions, so failed
 * queries return the initial empty list or false, and failed writes are silent.
 */
package cn.dortemex.technician.database;

import android.content.Context;

import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class NotePrivateDao {
	
	DbUtils dbUtils;
	
	public NotePrivateDao(Context context){
		if (dbUtils==null) {
			dbUtils = DbUtils.create(context);
		}
		try {
			dbUtils.createTableIfNotExist(NotePrivate.class);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * 添加
	 * @param np
	 */
	public void insert(NotePrivate np){
		try {
			dbUtils.save(np);
			Logger.logInfo("插入成功");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * 查询全部
	 * @param name
	 */
	public List<NotePrivate> findAll(String name){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		
		try {

			// Rows with OperType 1 are left out, and rows come newest UpdatedTime first.
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner", "=",name).and("OperType", "!=", 1).orderBy("UpdatedTime", true));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
			
	}
	
	/**
	 * 判断某个id是否在集合里面
	 * @param id 要判断的id
	 * @param list 
	 * @return
	 */
	public boolean isExist(int id,List<Integer> list){
		boolean isExist = false;
		
		// A linear scan that stops at the first match; each Integer is unboxed for the numeric
		// comparison.
		for (int i = 0; i < list.size(); i++) {
			if (id==list.get(i)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	
	/**
	 * 分页查询
	 * @param name 当前用户
	 * @param pageSize 页面大小
	 * @param pager 页数
	 * @return 如果查询异常，则返回空集合
	 */
	public List<NotePrivate> findAll(String name,int pageSize,int pager){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		try {
			// Pages are zero-based: pageSize 20 with pager 2 skips 40 rows and returns rows 40 to
			// 59. Unlike findAll(name), no OperType rows are excluded.
			list =dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner", "=",name).orderBy("UpdatedTime", true).limit(pageSize).offset(pageSize*pager));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 修改
	 * @param np
	 */
	public void update(NotePrivate np){
		try {
			// Matches on both owner and local id, then writes every listed column from np.
			dbUtils.update(np, WhereBuilder.b("NoteOwner", "=", np.getNoteOwner()).and("id", "=", np.getId()), "id","NoteId","CreatedBy","CreatedTime","UpdatedTime","Name","Title","Content","NoteFrom","Description","NoteOwner","RowsCount","OperType");
			Logger.logInfo("修改成功");
			
			
			List<NotePrivate> list = new ArrayList<NotePrivate>();
			// This read-back uses GlobalState.phoneNo as the owner and serves only the log line.
			// If it finds nothing, get(0) throws into the catch after the update has already been
			// applied.
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner","=",GlobalState.phoneNo).and("id", "=", np.getId()));

			Logger.logInfo("operate="+list.get(0).getTitle()+"=="+list.get(0).getOperType());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 根据 NoteId 更新数据
	 * @param np
	 */
	public void updateByNoteId(NotePrivate np){
		try {
			// Matches on owner and NoteId; id is not in the column list, so the local id is never
			// written. As in update, the read-back below only feeds the log line.
			dbUtils.update(np, WhereBuilder.b("NoteOwner", "=", np.getNoteOwner()).and("NoteId", "=", np.getNoteId()),"NoteId","CreatedBy","CreatedTime","UpdatedTime","Name","Title","Content","NoteFrom","Description","NoteOwner","RowsCount","OperType");
			Logger.logInfo("修改成功");
			
			
			List<NotePrivate> list = new ArrayList<NotePrivate>();
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner","=",GlobalState.phoneNo).and("id", "=", np.getId()));

			Logger.logInfo("operate="+list.get(0).getTitle()+"=="+list.get(0).getOperType());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public boolean isExistById(int id,String name){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		
		try {
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("id","=",id).and("NoteOwner", "=", name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A match needs both the local id and the owner.
		return (list.size()>0)? true : false;
	}
	
	
	
	public boolean isExistByNoteId(int noteId,String name){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		try {
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteId", "=", noteId).and("NoteOwner", "=", name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (list.size()>0)? true : false;
	}
	
	
	/**
	 * 获取需要同步的数据
	 * @param name 当前用户
	 * @return 如果查询异常，则返回空集合
	 */
	public List<NotePrivate> getChangeNotePrivates(String name){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		try {
			// Returns the owner's rows whose OperType is anything other than -1.
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner", "=", name).and("OperType","!=",-1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public boolean isLocalChange(String name){
		boolean ischange = false;
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		try {
			// True when the owner has at least one row with OperType 0.
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner", "=", name).and("OperType","=",0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list!=null && list.size()>0) {
			ischange = true;
		}
		
		return ischange;
		
	}
	
	/**
	 * 根据id获取
	 * @param name
	 * @param id
	 * @return
	 */
	public List<NotePrivate> getNotePrivatesById(String name,int id){
		List<NotePrivate> list = new ArrayList<NotePrivate>();
		try {
			list = dbUtils.findAll(Selector.from(NotePrivate.class).where("NoteOwner", "=", name).and("id", "=", id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除数据
	 * @param np
	 */
	public void delete(NotePrivate np){
		try {
			Logger.logInfo("id="+np.getId());
			
			// Deletes by local id alone, whatever the owner.
			dbUtils.delete(NotePrivate.class,WhereBuilder.b("id", "=", np.getId()));
			
			Logger.logInfo("删除成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据 NoteId 删除
	 * @param np
	 */
	public void deleteByNoteId(NotePrivate np){
		try {
			Logger.logInfo("NoteId="+np.getNoteId());
			
			// Deletes every row with this NoteId, across all owners.
			dbUtils.delete(NotePrivate.class,WhereBuilder.b("NoteId", "=", np.getNoteId()));
			
			Logger.logInfo("删除成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

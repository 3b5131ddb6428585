/*
 * Sends login and registration statistics records to the Bmob backend. The create methods save a
 * new row, the update methods write back the row named by the record's objectId, and the bmob_
 * methods only forward to create. Each call returns at once and its listener runs later, so
 * callers get no result; success and failure are only logged. No method reads its Context
 * parameter.
 */
package cn.dortemex.technician.util;

import android.content.Context;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.dortemex.technician.model.LoginStatistics;
import cn.dortemex.technician.model.RegistStatistics;

public class StatisticsReporter {
	
	public static void bmob_login(Context mContext,final LoginStatistics loginReport){
		login_create(mContext, loginReport);
	}
	
	public static void login_create(Context mContext,final LoginStatistics loginReport){
		
		
		loginReport.save(new SaveListener<String>() {

			@Override
			public void done(String objectId, BmobException e) {
				// A null exception means the save succeeded; on failure the record is not retried.
				if(e==null){
					Logger.i("logincreate:success");
				}else{
					Logger.i("logincreate:failure" + e.getMessage());
				}
			}
		});
		
		
	}
	
	public static  void login_update(Context mContext,final LoginStatistics loginReport ) {
		// The login count goes up by one locally, and only when the login tag is set; the update
		// then sends the whole record.
		if (loginReport.isLoginTag()) {
            loginReport.setLoginNum(loginReport.getLoginNum() + 1);

        }
		// The row to change is picked by getObjectId(), so the record passed in must carry the id
		// of an existing server row.
		loginReport.update(loginReport.getObjectId(), new UpdateListener() {
            
            @Override
            public void done(BmobException e) {
            	if(e==null){
            		Logger.e("loginupdate:更新成功");
            	}else{
            		Logger.e("loginupdate:更新失败");
            		 
            	}
            }
        });
	}
	
	public static void bmob_register(Context mContext,final RegistStatistics registerReport){
		register_create(mContext, registerReport);
	}
	public static void register_create(Context mContext,final RegistStatistics registerReport){
		
		registerReport.save(new SaveListener<String>() {

			@Override
			public void done(String objectId, BmobException e) {
				if(e==null){
					Logger.i("registercreate:success");
				}else{
					Logger.i("registercreate:failure"+e.getMessage());
				}
			}
		});
	}
	
	public static  void register_update(Context mContext,final RegistStatistics registerReport ) {
		// Unlike login_update, no field is changed before the write; the record is sent as the
		// caller left it.
		registerReport.update(registerReport.getObjectId(), new UpdateListener() {
            
            @Override
            public void done(BmobException e) {
            	if(e==null){
            		Logger.i("registerupdate:success");
            	}else{
            		Logger.i("registerupdate:failure"+e.getMessage());
            	}
            }
        });
	}
}

/*
 * Keeps saved login records (user code, password, city code and city name) in the user table of a
 * separate SQLite database. Instance returns one lazily built helper at version 1, and the static
 * methods take that helper as a parameter. insertUserData calls isUserExist and then delSingUser
 * before inserting, so each user code keeps at most one row. Unlike DBHelper, these methods leave
 * the database open after use.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almevel.keneiwang.support.ztone.domain.User;

public class DBUtil extends SQLiteOpenHelper{
	public  static final String SQLNAME="sundata_user.db";		//数据库名字
	private static final String TABLENAME="user";				//表名
	public  static final String ID="_id";               		//表中id
	private static final String USERCODE="USER_CODE";			//登录用户名
	private static final String USERPASS="USER_PASS";			//登录密码
	private static final String CITYCODE="CITY_CODE";			//地市编号
	private static final String CITYNAME="CITY_NAME";			//地市名称
			
	//创建表
	public 	static final String CREATEUSER= "CREATE TABLE IF NOT EXISTS "+TABLENAME+
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT,USER_CODE VARCHAR(20),"
            + "USER_PASS VARCHAR(20),CITY_CODE VARCHAR(20),CITY_NAME VARCHAR(20))";
	
	//单例模式
	private static DBUtil instance;
	public static DBUtil Instance(Context context){
		if(instance==null)
			instance=new DBUtil(context, SQLNAME, null, 1);
		return instance;
	}
	
	public DBUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
				      int version){
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL(CREATEUSER);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	}
	/*
	 * 插入用户信息表
	 * 参数(当前数据类,用户名,用户密码,地市编号,地市名称)
	 * */
	public static void  insertUserData(DBUtil help,String usercode,String userPwd,
			                     String cityCode,String cityName){
		// Replacing a user by delete-then-insert gives the re-saved row a new _id.
		if(isUserExist(help,usercode)==true){ //数据库中该用户存在 删除当前数据
			delSingUser(help,usercode);
		}
		ContentValues cv=new ContentValues();
		cv.put(USERCODE, usercode);
		cv.put(USERPASS, userPwd);
		cv.put(CITYCODE, cityCode);
		cv.put(CITYNAME, cityName);
		SQLiteDatabase db=help.getWritableDatabase();
		// "USER" names the same table as TABLENAME because SQLite table names are
		// case-insensitive.
		db.insert("USER", null, cv);
	}
	/*
	 * 判断用户数据是否存在
	 * 参数(当前数据类,用户名)
	 * */
	public static boolean isUserExist(DBUtil help,String usercode){
		SQLiteDatabase db = help.getReadableDatabase();
		String sql = "select count(*) from " + TABLENAME
				+ " where " + USERCODE + " = ? ";
		String[] selectargs = { usercode };
		Cursor cursor = db.rawQuery(sql, selectargs);
        // count(*) always returns one row, so moveToFirst and getInt(0) work even when nothing
        // matches, giving 0.
        cursor.moveToFirst();
        int i=cursor.getInt(0);    //计算总数
        cursor.close();
		return i>0;
	}
	/*
	 * 删除用户数据
	 * 参数(当前数据类,用户名)
	 * */
	public static void delSingUser(DBUtil help,String usercode){
		String sql ="delete from " + TABLENAME +" where " + USERCODE+" = ?";
		String[] conditions = { usercode };
		SQLiteDatabase db = help.getWritableDatabase();
		db.execSQL(sql, conditions);
	}
	/*
	 * 当个用户数据查询
	 * 参数(当前数据类,用户名)
	 * */
	public static User selectUserinfo(DBUtil help,String usercode ){
		SQLiteDatabase db = help.getReadableDatabase();
		String sql = "select * from " + TABLENAME
				+ " where " + USERCODE + " = ?";
		String[] selectorder = { usercode };
		Cursor cursor = db.rawQuery(sql, selectorder);
		// A User is returned even when no row matches, holding whatever values User starts with;
		// if several rows matched, the last one read would win.
		User user = new User();
		while(cursor.moveToNext()){
			 String userCode = cursor.getString(cursor.getColumnIndex(USERCODE)); 
			 String userPass = cursor.getString(cursor.getColumnIndex(USERPASS));
			 String cityCode = cursor.getString(cursor.getColumnIndex(CITYCODE));
			 String cityName = cursor.getString(cursor.getColumnIndex(CITYNAME));
			 user.setUserCode(userCode);
			 user.setUserPass(userPass);
			 user.setCityCode(cityCode);
			 user.setCityName(cityName);
		}
		cursor.close();
		return user;
	}
}

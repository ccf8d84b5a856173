/*
 * Stores memos in the tbl_memo SQLite table and reads them back as MemoModel objects. getInstance
 * builds a single instance lazily from DB_NAME and DB_VERSION in Config. Every data method opens
 * the database through that shared instance, runs one statement or query, then closes the database
 * before returning. Raising DB_VERSION drops and recreates the table, which discards every stored
 * memo.
 */
package com.almevel.keneiwang.android.ztone.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.almevel.keneiwang.android.ztone.model.MemoModel;
import com.almevel.keneiwang.android.ztone.parameter.Config;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper implements Config {
	private static final String TAG = "DBHelper";
	/**
	 * Shared instance; the data methods use it rather than this, so getInstance must have run
	 * before any of them is called.
	 */
	private static DBHelper helper;

	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite generates memoId, and MemoModel carries it as a String.
		db.execSQL("create table if not exists tbl_memo("
				+"memoId integer primary key autoincrement,"
				+"memoContent text not null,"
				+"memoCreateDate long,"
				+"memoUpdateDate long"
				+");");
		Log.d(TAG, "create table if not exists tbl_memo("
				+"memoId integer primary key autoincrement,"
				+"memoContent text not null,"
				+"memoCreateDate long,"
				+"memoUpdateDate long"
				+");创建完成");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade,oldVersion:" + oldVersion + ",newVersion:"
				+ newVersion);
		// There is no migration: every stored memo is deleted, then onCreate rebuilds an empty
		// table.
		db.execSQL("DROP TABLE IF EXISTS tbl_memo");
		onCreate(db);
	}

	public static DBHelper getInstance(Context ctx){
		if(helper==null){
			// The context given on the first call is kept; contexts passed on later calls are
			// ignored.
			helper = new DBHelper(ctx, DB_NAME, null, DB_VERSION);
		}
		return helper;
	}
	/**
	 * 新增备忘录
	 * @param memo
	 * @return
	 */
	public boolean insertMemo(MemoModel memo){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("memoContent", memo.getMemoContent());
		values.put("memoCreateDate", memo.getMemoCreateDate());
		values.put("memoUpdateDate", memo.getMemoUpdateDate());
		// insert returns -1 on error, so true means a row was written; the generated memoId is not
		// copied back into memo.
		boolean flag=db.insert("tbl_memo", null, values)!=-1;
		Log.d(TAG, "insertMemo:"+flag);
		db.close();
		return flag;
	}
	/**
	 * 删除备忘录
	 * @param mid
	 * @return
	 */
	public boolean deleteMemoById(String mid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// True only if at least one row matched, so an unknown id gives false.
		boolean flag=db.delete("tbl_memo", "memoId=?", new String[]{mid})>0;
		Log.d(TAG, "deleteMemoById:"+flag);
		db.close();
		return flag;
	}
	/**
	 * 更新备忘录
	 * @param memo
	 * @return
	 */
	public boolean updateMemoById(MemoModel memo){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("memoContent", memo.getMemoContent());
		values.put("memoUpdateDate", memo.getMemoUpdateDate());
		// Only the content and the update date change; memoCreateDate keeps its stored value.
		boolean flag=db.update("tbl_memo",
				values,"memoId=?", new String[]{memo.getMemoId()})>0;
		Log.d(TAG, "updateMemoById:"+flag);
		db.close();
		return flag;
	}
	/**
	 * 查询备忘录
	 * @param mid
	 * @return
	 */
	public MemoModel selectMemoById(String mid){
		MemoModel memo=null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql="select * from tbl_memo where memoId=?";
		String[] args={mid};
		Cursor cursor = db.rawQuery(sql, args);
		// When no row matches, memo stays null and callers receive null.
		if(cursor.moveToNext()){
			memo=new MemoModel();
			memo.setMemoId(String.valueOf(
					cursor.getInt(cursor.getColumnIndex("memoId"))));
			memo.setMemoContent(cursor.getString(
					cursor.getColumnIndex("memoContent")));
			memo.setMemoCreateDate(cursor.getLong(
					cursor.getColumnIndex("memoCreateDate")));
			memo.setMemoUpdateDate(cursor.getLong(
					cursor.getColumnIndex("memoUpdateDate")));
		}
		Log.d(TAG, "selectMemoById:"+memo);
		cursor.close();
		db.close();
		return memo;
	}
	/**
	 * 获得备忘录总数
	 * @return
	 */
	public int memoCount(){
		int count=0;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql="select count(*) from tbl_memo";
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always yields exactly one row, so the count is 0 for an empty table rather than
		// missing.
		if(cursor.moveToNext()){
			count=cursor.getInt(0);
		}
		Log.d(TAG, "memoCount:"+count);
		cursor.close();
		db.close();
		return count;
	}
	/**
	 * 分频(分页查询)备忘录
	 */
	public List<MemoModel> selectMemos(int start,int limit){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<MemoModel> list=new ArrayList<MemoModel>();
		// SQLite reads LIMIT ?,? as offset then count, so start 20 and limit 10 return the 21st to
		// 30th rows; with no ORDER BY, rows come in whatever order SQLite returns them.
		String sql="select * from tbl_memo limit ?,?";
		String[] args={String.valueOf(start),String.valueOf(limit)};
		Cursor cursor = db.rawQuery(sql, args);
		while(cursor.moveToNext()){
			MemoModel memo=new MemoModel();
			memo.setMemoId(String.valueOf(
					cursor.getInt(cursor.getColumnIndex("memoId"))));
			memo.setMemoContent(cursor.getString(
					cursor.getColumnIndex("memoContent")));
			memo.setMemoCreateDate(cursor.getLong(
					cursor.getColumnIndex("memoCreateDate")));
			memo.setMemoUpdateDate(cursor.getLong(
					cursor.getColumnIndex("memoUpdateDate")));
			list.add(memo);
		}
		Log.d(TAG, "selectMemos:"+list.size());
		cursor.close();
		db.close();
		return list;
	}
}

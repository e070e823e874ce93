/*
 * Reads and writes invoice rows in the t_person table using ContentValues and the query builder
 * instead of raw SQL. DBService offers a raw-SQL counterpart over the same table. Each method
 * opens the database from the helper when needed, and closeDB closes that helper. Rows map to
 * Invoice by column name: id, name, url, time, amount and fiscalCode. transAmount moves an amount
 * between two rows inside one transaction.
 */
package com.example.haier.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.haier.db.bean.Invoice;

import java.util.ArrayList;
import java.util.List;

public class DBSQLService {
	private static final String TABLENAME = "t_person";
	private DBOpenHelper dbHelper; 
	private Context context;
	public DBSQLService(Context context){
		dbHelper = new DBOpenHelper(context);
	}
	
	public void save(Invoice p){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", p.getName());
		values.put("url", p.getUrl());
		values.put("time", p.getTime());
		values.put("amount", p.getAmount());
		values.put("fiscalCode", p.getFiscalCode());
		 
		// insert returns the new row id, or -1 on failure, and that result is dropped here.
		db.insert(TABLENAME, null, values);
	}
	
	/**
	 * Every column except id is overwritten, so p must carry all of its fields, not only the
	 * changed ones. The row to update is chosen by p.getId().
	 */
	public void update(Invoice p){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	
		ContentValues values = new ContentValues();
		values.put("name", p.getName());
		values.put("url", p.getUrl());
		values.put("time", p.getTime());
		values.put("amount", p.getAmount());
		values.put("fiscalCode", p.getFiscalCode());
		
		//对谁更新
		db.update(TABLENAME , values , " id = ? " , new String[]{String.valueOf(p.getId())});
	}
	
	public Invoice findById(Integer id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.query("t_person", null,  " id = ? ", new String[]{String.valueOf(id)}, null, null, null);
		
		Invoice p = null;
		if(cs.moveToNext()){
			p = new Invoice();
			p.setId(cs.getInt(cs.getColumnIndex("id")));
			p.setName(cs.getString(cs.getColumnIndex("name")));
			p.setUrl(cs.getString(cs.getColumnIndex("url")));
			p.setTime(cs.getLong(cs.getColumnIndex("time")));
			p.setAmount(cs.getFloat(cs.getColumnIndex("amount")));
			p.setFiscalCode(cs.getString(cs.getColumnIndex("fiscalCode")));
		}
		cs.close();
		
		// Returns null when no row matches.
		return p; 
	}
	
	public Invoice findByName(String name){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// When several rows share a name, only the first one read is returned. When none match,
		// null is returned.
		Cursor cs = db.query("t_person", null,  " name = ? ", new String[]{name}, null, null, null);
		Invoice p = null;
		if(cs.moveToNext()){
			p = new Invoice();
			p.setId(cs.getInt(cs.getColumnIndex("id")));
			p.setName(cs.getString(cs.getColumnIndex("name")));
			p.setUrl(cs.getString(cs.getColumnIndex("url")));
			p.setTime(cs.getLong(cs.getColumnIndex("time")));	
			p.setAmount(cs.getFloat(cs.getColumnIndex("amount")));
			p.setFiscalCode(cs.getString(cs.getColumnIndex("fiscalCode")));
		}
		cs.close();
		
		return p; 
	}
	
	//支持批量删除
	public void delete(Integer... ids){
		// For ids 3 and 7 the loop builds "?,?," and the trailing comma is removed, giving id in
		// (?,?) with args {"3","7"}. With no ids the database is never opened and nothing is
		// deleted.
		String [] sids = new String[ids.length];
		if(ids.length>0){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				sids[i]=String.valueOf(ids[i]);
				sb.append("?").append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLENAME, " id in ("+sb+")", sids);
		}
	}
	/*
	 * query 参数：
	 * 1. table 操作的表
	 * 2. columns 选择哪些列
	 * 3. selection 选择条件
	 * 4. selectionArgs 选择条件赋值
	 * 5. groupBy 分组
	 * 6. having 分组
	 * 7. orderBy 排序
	 * 8. limit 记录的范围查询
	 */
	public List<Invoice> getPersons(int startNum , int perNum){
		List <Invoice> lists = new ArrayList<Invoice>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String orderby= "id desc";
		// LIMIT takes "offset,count" here. startNum 10 and perNum 5 give LIMIT 10,5, which is rows
		// 11 to 15 counting from the highest id.
		String limit= startNum +"," + perNum;
		Cursor cs = db.query("t_person", null,  null, null, null, null, orderby, limit);
		Invoice p = null;
		while(cs.moveToNext()){
			p = new Invoice();
			p.setId(cs.getInt(cs.getColumnIndex("id")));
			p.setName(cs.getString(cs.getColumnIndex("name")));
			p.setUrl(cs.getString(cs.getColumnIndex("url")));
			p.setTime(cs.getLong(cs.getColumnIndex("time")));
			p.setAmount(cs.getFloat(cs.getColumnIndex("amount")));
			p.setFiscalCode(cs.getString(cs.getColumnIndex("fiscalCode")));
			lists.add(p); 
			p = null; 
		}
		cs.close();
		
		return lists;
	}
	
	public long getTotalCounts(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select count(*) from t_person ", null);
		// count(*) always returns one row, so this 0 is taken only if the cursor is empty.
		long count = cs.moveToNext() ? cs.getLong(0) : 0;
		cs.close();
		return count;
	}
	/**
	 * 利用了transfer动作，进行了事物处理，分意味着要么扣款成功，同时加款成功，要么扣款不成功也加款不成功
	 * 不可能出现扣款成功，但加款失败的现象，因为动作具有原子性，这里的一个是扣款，一个打款
	 * @param id
	 * @param amount
	 * @param tid
	 */
	public void transAmount(int id , float amount , int tid){	
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			// Both rows are read inside the transaction. If either id is missing, the transaction
			// ends without being committed and nothing changes.
			Invoice p = findById(id);
			Invoice tp = findById(tid);
			if(p!=null && tp!=null){ 
				ContentValues values = new ContentValues();
				// The new balance is worked out in Java from the stored float and written as a
				// string. For example, 100.0 minus 30 stores "70.0".
				values.put("amount", String.valueOf(p.getAmount()-amount));
				
				ContentValues tvalues = new ContentValues();
				tvalues.put("amount", String.valueOf(tp.getAmount()+amount));
				
				db.update(TABLENAME, values, " id = ? ", new String[]{String.valueOf(id)});
				
				db.update(TABLENAME, tvalues, " id = ? ", new String[]{String.valueOf(tid)});
				// Both updates are committed only if this line is reached; a SQLException ends the
				// transaction rolled back and is passed on to the caller.
				db.setTransactionSuccessful();  
			}
		}finally{
			db.endTransaction(); 
		}
	}
	
	/**
	 * After this, the next call to any method reopens the database through the helper.
	 */
	public void closeDB(){
		dbHelper.close();
		
	}
}

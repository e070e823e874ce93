/*
 * Works on the same t_person invoice table as DBSQLService, but through execSQL and rawQuery with
 * bound arguments. Besides saving, updating, lookups and deletes, it checks whether a fiscal code
 * is stored and counts the non-null fiscal codes. It can also list up to 20 rows, newest time
 * first, as an array of exactly the right length. transAmount moves an amount between two rows in
 * one transaction, doing the arithmetic in SQL.
 */
package com.example.haier.db.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.haier.db.bean.Invoice;

import java.util.ArrayList;
import java.util.List;

public class DBService {
	private DBOpenHelper dbHelper; 
	private Context context;
	public DBService(Context context){
		dbHelper = new DBOpenHelper(context);
	}
	
	public void save(Invoice p){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Values bind in column order. execSQL returns nothing, so a failed insert shows up only
		// as a SQLException.
		db.execSQL("insert into t_person (name , url , time , amount, fiscalCode) values (? , ? , ? , ? , ?)" , new Object[]{p.getName(),p.getUrl(),p.getTime(),p.getAmount(),p.getFiscalCode()});
		}
	
	public void update(Invoice p){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update t_person set name = ? , url = ? , time = ? , amount = ? , fiscalCode = ? where id = ? ", new Object[]{p.getName(),p.getUrl() , p.getTime() , p.getAmount() , p.getFiscalCode() , p.getId()});
	}
	
	/**
	 * Reads at most 20 matching rows into a fixed buffer and returns a copy sized to the rows
	 * read; one match gives an array of length 1. If all 20 slots fill, the loop ends and null is
	 * returned instead.
	 */
	public Invoice[] findById(int id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select * from t_person where id = ?", new String[]{String.valueOf(id)});
		//取出t_person表中最多20条记录，并返回一个包含有这些信息的数组
		Invoice p[] = new Invoice[20];
		  
		for(int i=0; i<20 ; i++){
			    if(cs.moveToNext())
			    {                                                                 
			    	p[i] = new Invoice();
					p[i].setId(cs.getInt(cs.getColumnIndex("id")));
					p[i].setName(cs.getString(cs.getColumnIndex("name")));
					p[i].setUrl(cs.getString(cs.getColumnIndex("url")));
					p[i].setTime(cs.getLong(cs.getColumnIndex("time")));
					p[i].setAmount(cs.getFloat(cs.getColumnIndex("amount")));
					p[i].setFiscalCode(cs.getString(cs.getColumnIndex("fiscalCode")));
				}
			    else{
			    	// The copy holds the i rows that were read; an id with no row gives an empty array.
			    	Invoice Np[] = new Invoice[i];
			    	for(int j=0;j<i;j++)
			    	{
			    		Np[j]=p[j];
			    		
			    	}
			    	cs.close();
			    	return Np;
			    }
			}
		cs.close();
		return null;
	}

	public Boolean checkFiscalCode(String fiscalCode){//将所输入的二维码身份信息与数据库条目核对
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only existence matters here: the cursor is advanced once and then closed, giving true
		// for one or more matches.
		Cursor cs = db.rawQuery("select * from t_person where fiscalCode = ? ", new String[]{fiscalCode});
		boolean found = cs.moveToNext();
		cs.close();
		return found;
	}
	
	public long getFiscalCodeCount(){ //获取身份信息的总信息条数
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// count(fiscalCode) skips rows whose fiscalCode is NULL, so this can be lower than
		// getTotalCounts.
		Cursor cs = db.rawQuery("select count(fiscalCode) from t_person ", null);
		long count = cs.moveToNext() ? cs.getLong(0) : 0;
		cs.close();
		return count;
	}
	
	public Invoice findByName(String name){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select * from t_person where name = ? ", new String[]{name});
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
	
	public void deleterow (int id){//按id从数据库中删除一条信息
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An id with no matching row deletes nothing and raises no error.
		db.execSQL("delete from t_person where id = ? ", new String[]{String.valueOf(id)});
	}
	
	public Invoice[] findAllName(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.query("t_person", null, null, null, null, null, "time DESC");
		
	    Invoice p[] = new Invoice[20];
		// The loop runs to 21 so that the else branch is always reached. It returns an array of
		// exactly i entries, either when the cursor runs out before 20 or at i = 20 after 20 rows.
		// With 25 rows it returns the 20 newest; with none it returns an empty array.
		for(int i=0; i<21 ; i++){
			    if(cs.moveToNext() && i <20)
			    {                                                               
			    	p[i] = new Invoice();
					p[i].setId(cs.getInt(cs.getColumnIndex("id")));
					p[i].setName(cs.getString(cs.getColumnIndex("name")));
					p[i].setUrl(cs.getString(cs.getColumnIndex("url")));
					p[i].setTime(cs.getLong(cs.getColumnIndex("time")));
					p[i].setAmount(cs.getFloat(cs.getColumnIndex("amount")));
					p[i].setFiscalCode(cs.getString(cs.getColumnIndex("fiscalCode")));
				}else{
					    Invoice Np[] = new Invoice[i];
					    for(int j = 0;j < i ;j++)
					    {
					    	Np[j] = p[j];
					    	
					    }
					    cs.close();
					    return Np;
				      }
		}
		 cs.close();
		 return null;
	}
	
	//支持批量删除
	public void delete(Integer... ids){
		if(ids.length>0){
			StringBuffer sb = new StringBuffer();
			for(Integer id : ids)
			{
				sb.append("?").append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The Integer array is passed as the bind-argument array, one value per placeholder.
			// For example, ids 4 and 9 give id in (?,?) bound to 4 and 9.
			db.execSQL("delete from t_person where id in ("+sb+")",(Object [])ids);
		}
	}
	public List<Invoice> getPersons(int startNum , int perNum){
		List <Invoice> lists = new ArrayList<Invoice>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// No ORDER BY is given, so the rows in a page follow no declared order. startNum is the
		// offset and perNum the row count.
		Cursor cs = db.rawQuery("select * from t_person limit ? , ? ", new String[]{String.valueOf(startNum) , String.valueOf(perNum)});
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
		}
		cs.close();
		return lists;
	}
	
	public long getTotalCounts(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cs = db.rawQuery("select count(*) from t_person ", null);
		long count = cs.moveToNext() ? cs.getLong(0) : 0;
		cs.close();
		return count;
	}
	
	public void transAmount(int id , float amount , int tid){	
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			// Both rows must exist, otherwise nothing is written.
			if(findById(id).length > 0 && findById(tid).length > 0){ 
				// The subtraction and addition run in SQL on the stored values. For example,
				// amount 30 turns 100 into 70 on id and 5 into 35 on tid.
				db.execSQL("update t_person set amount = amount - ? where id = ? ", new Object[]{amount , id});
				db.execSQL("update t_person set amount = amount + ? where id = ? ", new Object[]{amount , tid});
				// Without this call, endTransaction rolls back, so a failed second update also
				// undoes the first.
				db.setTransactionSuccessful();  
			}
		}finally{
			db.endTransaction(); 
		}
	}
	
	public void closeDB(){
		dbHelper.close();
		
	}
}

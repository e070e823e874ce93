/*
 * Creates the local SQLite database file and, on first open, its single t_person table, which
 * holds invoice history rows mirroring the Invoice bean's fields.
 */
package com.example.haier.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建保存历史记录的数据库和表 t_person
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "invoice.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number rises above the version stored in the
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_person (id integer primary key autoincrement, name varchar(64), "
				+ "url varchar(256), time integer, amount float, fiscalCode varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

package com.oblarel.xinyang.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: the news lists (news), the home slides (slideshow) and the product
 * grids (products), each with the columns the activities insert. Ids are INTEGER columns, so
 * values bound as text compare equal to the activities' literal ids (where blocks_id=12).
 */
public class DataHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xinyang.db";
	private static final int DB_VERSION = 1;
	private static final String NEWS_COLUMNS = "(_id INTEGER,apps_id INTEGER,blocks_id INTEGER,block_name TEXT,title TEXT,abstract TEXT,createtime TEXT,updatetime TEXT,clicknumber INTEGER,imageurl TEXT,crawl_url TEXT,kindid INTEGER";

	public DataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table news" + NEWS_COLUMNS + ",prent_id INTEGER,flag INTEGER,mediastate TEXT,istop TEXT)");
		db.execSQL("create table slideshow" + NEWS_COLUMNS + ",mediastate TEXT)");
		db.execSQL("create table products(_id INTEGER,apps_id INTEGER,blocks_id INTEGER,block_name TEXT,title TEXT,abstract TEXT,createtime TEXT,updatetime TEXT,imageurl TEXT,price TEXT,discount_price TEXT,crawl_url TEXT,prent_id INTEGER,flag INTEGER,istop TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveNewsInfo(String sql, String[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	public void deleteNews(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor getNewsInfo(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}
}

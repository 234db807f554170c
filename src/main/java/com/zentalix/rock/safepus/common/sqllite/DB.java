/*
 * Opens the app's SQLite database at schema version D_VERSION and gives callers small helpers that
 * each run one statement and return plain results. onCreate builds two tables from hand-written
 * SQL and the rest from SQL that CacheHelper generates for value classes. onUpgrade drops every
 * one of those tables and calls onCreate again, so cached rows are discarded on a version bump,
 * not migrated. Each helper method opens a database through SQLiteOpenHelper, runs its statement,
 * and closes the database before returning.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * drops and rebuilds every table listed there.
	 */
	public static final int D_VERSION = 6;
	public static final String D_NAME = "3G_VIDEO_V2";
	/**
	 * Both prefixes are joined straight onto a table name or definition, so they keep their
	 * trailing space.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	public final static String T_BOP_USERLOGIN = "USERLOGIN";
	/**
	 * Kept so onCreate and onUpgrade can pass a Context to CacheHelper.
	 */
	private Context context;

	private DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public DB(Context context) {
		this(context, D_NAME, null, D_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this safe to run again from onUpgrade, but it also means a table
		// that was not dropped first keeps its old columns.
		db.execSQL(CREATE_TABLE
				+ "USERLOGIN( seqid INTEGER PRIMARY KEY, account VARCHAR, password VARCHAR, lastTime VARCHAR ,userType INTEGER)");
		db.execSQL(CREATE_TABLE
				+ "APPIDINFO("
				+ "  	seqid INTEGER PRIMARY KEY, "
				+ "	appid VARCHAR, " + "	applicationName VARCHAR, "
				+ "	applicationType VARCHAR, "
				+ "	applicationStatus VARCHAR, " + "	mobileUrl VARCHAR, "
				+ "	alertServerUrl VARCHAR, " + "	version VARCHAR, "
				+ "	iceUrl VARCHAR, " + "	submitUrl VARCHAR, "
				+ "	bopIp VARCHAR, " + "	bopPort VARCHAR, "
				+ "	phoneNumberUrl VARCHAR, " + "	operators VARCHAR,  "
				+ "	province VARCHAR,"
				+ "	lastTime VARCHAR )");
		// Any class added here also needs a matching getDropSql line in onUpgrade; otherwise its
		// old table survives an upgrade and this create leaves the old schema in place.
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(User.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(DevicelistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MediaServerlistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerynoticeResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerycardResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Student.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Userinfo.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(UserlinkInfoResp.class));
		System.out.println("CREATE DATABASE BOP SUCCESS....");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db != null && newVersion > oldVersion) {
			System.out.println("onUpgrade DATABASE BOP ....");
			// All tables are dropped before onCreate runs; calling onCreate first would find the
			// tables already present and keep their old schemas.
			db.execSQL(DROP_TABLE + "USERLOGIN");
			db.execSQL(DROP_TABLE + "APPIDINFO");
			db.execSQL(CacheHelper.getInstance(context).getDropSql(User.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(DevicelistResp.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(MediaServerlistResp.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(QuerynoticeResp.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(QuerycardResp.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(MyschoolgroupResp.Student.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(MyschoolgroupResp.Userinfo.class));
			db.execSQL(CacheHelper.getInstance(context).getDropSql(UserlinkInfoResp.class));
			onCreate(db);
			System.out.println("onUpgrade DATABASE BOP SUCCESS....");
		}
	}

	/**
	 * The values in params are bound in order to the ? placeholders in sql.
	 */
	public void execSql(String sql, Object[] params) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, params);
		try {
			db.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Each row becomes a map that holds every column value as a String under three keys: the
	 * column's own name, its upper-case form and its lower-case form. For example, column lastTime
	 * can be read as lastTime, LASTTIME or lasttime. A query with no rows returns an empty list.
	 */
	public List<Map<String, Object>> query(String sql, String[] agrs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor result = db.rawQuery(sql, agrs);
		// On an empty cursor isAfterLast is already true after moveToFirst, so the loop body never
		// runs.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			int colCount = result.getColumnCount();
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < colCount; i++) {
				String value = result.getString(i);
				String cname = result.getColumnName(i);
				map.put(cname, value);
				String Uname = result.getColumnName(i).toUpperCase();
				map.put(Uname, value);
				String Lname = result.getColumnName(i).toLowerCase();
				map.put(Lname, value);
			}
			list.add(map);
			result.moveToNext();
		}
		result.close();
		try {
			db.close();
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * All rows go into one map under the same three key spellings as query, so with several rows
	 * each later row overwrites the earlier one and the last row's values remain. With no rows the
	 * map is empty.
	 */
	public Map<String, Object> queryOne(String sql, String[] agrs) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			int colCount = result.getColumnCount();
			for (int i = 0; i < colCount; i++) {
				String value = result.getString(i);
				String cname = result.getColumnName(i);
				map.put(cname, value);
				String Uname = result.getColumnName(i).toUpperCase();
				map.put(Uname, value);
				String Lname = result.getColumnName(i).toLowerCase();
				map.put(Lname, value);
			}
			result.moveToNext();
		}
		result.close();
		try {
			db.close();
		} catch (Exception e) {

		}
		return map;
	}

	/**
	 * Returns the row id of the new row, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insert(String tableName, ContentValues cv) {
		long row = 0;
		SQLiteDatabase db = getWritableDatabase();
		row = db.insert(tableName, null, cv);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}

	/**
	 * Returns the number of rows that SQLiteDatabase.update changed.
	 */
	public long update(String tableName, ContentValues cv, String where,
			String[] whereValue) {
		long row = 0;
		SQLiteDatabase db = getWritableDatabase();
		row = db.update(tableName, cv, where, whereValue);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}
	public long delete(String tableName,int id, String where,
			String[] whereValue) {
		long row = 0;
		SQLiteDatabase db = getWritableDatabase();
		// A null where deletes every row in the table; the returned count is the number of rows
		// removed.
		row = db.delete(tableName, where, whereValue);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}
}

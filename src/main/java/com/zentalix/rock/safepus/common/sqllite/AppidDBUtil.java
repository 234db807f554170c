/*
 * Reads and writes server base info in table APPIDINFO, using reflection over GetbaseinfoResp.
 * Each name in COLUMNS is both a column and a bean property, and it maps to setX/getX by
 * upper-casing the first letter. Saving updates the row with the same appid or inserts a new one,
 * and stamps lastTime. Reading takes the newest row by lastTime, then by seqid, or falls back to
 * string resources when the table is empty.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 服务器基础信息，存于表 APPIDINFO，按 appid 一行。
 */
public class AppidDBUtil {
	/**
	 * Each name needs a String getter and setter on GetbaseinfoResp; for example, mobileUrl maps
	 * to getMobileUrl and setMobileUrl. If either is missing, both methods throw
	 * IllegalStateException.
	 */
	private static final String[] COLUMNS = { "appid", "applicationName", "applicationType",
			"applicationStatus", "mobileUrl", "alertServerUrl", "version", "iceUrl", "submitUrl",
			"bopIp", "bopPort", "phoneNumberUrl", "operators", "province" };
	private static AppidDBUtil instance;
	private final Context context;

	private AppidDBUtil(Context context) {
		this.context = context;
	}

	public static synchronized AppidDBUtil getInstance(Context ctx) {
		// Replaced when called with a different application context, so instance.context always
		// matches the latest caller's application context.
		if (instance == null || instance.context != ctx.getApplicationContext())
			instance = new AppidDBUtil(ctx.getApplicationContext());
		return instance;
	}

	/** 最近一次保存的基础信息；还没有时用 default_* 字符串的默认值，从不为 null */
	public GetbaseinfoResp getLastTimeBaseinfoResp() {
		List<Map<String, Object>> rows = DBUtil.bopDB(context).query(
				"SELECT * FROM APPIDINFO ORDER BY lastTime DESC, seqid DESC", null);
		GetbaseinfoResp resp = new GetbaseinfoResp();
		// An empty table gives defaults for only nine fields. The others, such as applicationType,
		// alertServerUrl and version, keep whatever a new GetbaseinfoResp holds.
		if (rows.isEmpty()) {
			resp.setAppid(context.getString(R.string.default_app_id));
			resp.setApplicationName(context.getString(R.string.default_app_name));
			resp.setMobileUrl(context.getString(R.string.default_app_url));
			resp.setBopIp(context.getString(R.string.default_bop_ip));
			resp.setBopPort(context.getString(R.string.default_bop_port));
			resp.setIceUrl(context.getString(R.string.default_ice_url));
			resp.setSubmitUrl(context.getString(R.string.default_submit_url));
			resp.setOperators(context.getString(R.string.default_app_operators));
			resp.setProvince(context.getString(R.string.default_app_province));
			return resp;
		}
		try {
			// Only the first, newest row is copied. Any reflection failure, including a value the
			// String setter cannot take, is rethrown as IllegalStateException.
			for (String c : COLUMNS)
				GetbaseinfoResp.class.getMethod("set" + Character.toUpperCase(c.charAt(0)) + c.substring(1), String.class)
						.invoke(resp, rows.get(0).get(c));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return resp;
	}

	public void UpdateOrCreatBaseinfoResp(GetbaseinfoResp r) {
		ContentValues cv = new ContentValues();
		try {
			for (String c : COLUMNS)
				cv.put(c, (String) GetbaseinfoResp.class.getMethod("get" + Character.toUpperCase(c.charAt(0)) + c.substring(1)).invoke(r));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// lastTime is the formatted current time, and it decides which row getLastTimeBaseinfoResp
		// returns.
		cv.put("lastTime", DateUtil.getFormatString(new Date()));
		DB db = DBUtil.bopDB(context);
		// update returns the number of rows changed. Zero means no row has this appid yet, so a
		// new row is inserted.
		if (db.update("APPIDINFO", cv, " appid = ? ", new String[] { r.getAppid() }) == 0)
			DBUtil.bopDB(context).insert("APPIDINFO", cv);
	}
}

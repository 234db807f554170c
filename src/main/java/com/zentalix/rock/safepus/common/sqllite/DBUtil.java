/*
 * Hands out a fresh DB bound to the application context on every call.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.Context;

/**
 * 取得应用数据库。每次返回新的 DB：DB 的每个方法用完就关闭连接，各线程各用各的连接，互不关闭对方的。
 */
public class DBUtil {
	public static DB bopDB(Context ctx) {
		return new DB(ctx.getApplicationContext());
	}
}

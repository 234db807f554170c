/*
 * Stores objects of any bean class in one table per class, using reflection. setters() picks
 * properties that have a matching getter and a simple type, and getCreateSql turns them into
 * columns. values() reads those properties as text for inserts and matching, and read() builds
 * objects back through the setters. Every method works from that same property list, so a table
 * must be created from the class's present shape for writes and reads to line up.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类缓存对象：每个类一张表，每对 getter/setter 一列。表只由 DB.onCreate 用 getCreateSql 建立。
 * 另有两列：_cache_seq 为插入顺序，_cache_current 标记当前对象。
 */
public class CacheHelper {
	private static CacheHelper instance;
	private final Context context;

	private CacheHelper(Context context) {
		this.context = context;
	}

	/**
	 * Replaced whenever a different application context is passed.
	 */
	public static synchronized CacheHelper getInstance(Context ctx) {
		if (instance == null || instance.context != ctx.getApplicationContext())
			instance = new CacheHelper(ctx.getApplicationContext());
		return instance;
	}

	private static String table(Class<?> c) {
		// Uses the simple name, with $ turned into _. For example, com.a.Outer$Inner gives
		// CACHE_Outer_Inner.
		return "CACHE_" + c.getName().substring(c.getName().lastIndexOf('.') + 1).replace('$', '_');
	}

	/** 可缓存的属性：简单类型且 getter、setter 成对的，按属性名对应 setter */
	private static Map<String, Method> setters(Class<?> c) {
		Map<String, Method> map = new LinkedHashMap<String, Method>();
		for (Method m : c.getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			// The property name is the setter name minus "set", with its first letter lowered; for
			// example, setUserType gives userType. A getter named get or is must return exactly
			// the setter's parameter type.
			if (m.getName().startsWith("set") && p.length == 1 && getter(c, m.getName().substring(3), p[0]) != null
					&& (p[0].isPrimitive() || p[0] == String.class || Number.class.isAssignableFrom(p[0]) || p[0] == Boolean.class))
				map.put(Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4), m);
		}
		return map;
	}

	private static Method getter(Class<?> c, String name, Class<?> type) {
		for (Method m : c.getMethods()) {
			// Returns the first match, either getX or isX, that takes no parameters and has the
			// exact type.
			if ((m.getName().equals("get" + name) || m.getName().equals("is" + name))
					&& m.getParameterTypes().length == 0 && m.getReturnType() == type)
				return m;
		}
		return null;
	}

	public String getCreateSql(Class<?> c) {
		StringBuilder sb = new StringBuilder(DB.CREATE_TABLE + table(c)
				+ "(_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT, _cache_current INTEGER DEFAULT 0");
		for (Map.Entry<String, Method> e : setters(c).entrySet()) {
			Class<?> t = e.getValue().getParameterTypes()[0];
			// Every primitive except boolean, and every Number subclass, becomes INTEGER, while
			// boolean, Boolean and String become VARCHAR. For example, a double score gives
			// "score" INTEGER.
			boolean number = t.isPrimitive() && t != boolean.class || Number.class.isAssignableFrom(t);
			// Column names are double-quoted so that a property named like an SQL keyword still
			// works.
			sb.append(", \"").append(e.getKey()).append(number ? "\" INTEGER" : "\" VARCHAR");
		}
		return sb.append(")").toString();
	}

	public String getDropSql(Class<?> c) {
		return DB.DROP_TABLE + table(c);
	}

	/** 对象各列的值(文字)，按列名 */
	private static Map<String, String> values(Object vo) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		try {
			for (Map.Entry<String, Method> e : setters(vo.getClass()).entrySet()) {
				// The getter is found again from the setter's name and type, which setters() has
				// already confirmed exists.
				Object v = getter(vo.getClass(), e.getValue().getName().substring(3),
						e.getValue().getParameterTypes()[0]).invoke(vo);
				// Values are stored as toString text. For example, boolean true is stored as
				// "true", which convert reads back as true.
				values.put(e.getKey(), v == null ? null : v.toString());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public synchronized long insertCache(Object vo) {
		ContentValues cv = new ContentValues();
		// Keys are quoted to match the quoted names in getCreateSql, and a null property is
		// written as null.
		for (Map.Entry<String, String> e : values(vo).entrySet())
			cv.put("\"" + e.getKey() + "\"", e.getValue());
		return DBUtil.bopDB(context).insert(table(vo.getClass()), cv);
	}

	public synchronized void deleteAllCache(Class<?> c) {
		// Empties the table but keeps it. Because of AUTOINCREMENT, later _cache_seq values keep
		// rising instead of restarting.
		DBUtil.bopDB(context).execSql("DELETE FROM " + table(c), new Object[0]);
	}

	public List getAllCache(Class<?> c) {
		return getAllCache(c, null);
	}

	public synchronized List getAllCache(Class<?> c, String orderBy) {
		// orderBy is raw SQL placed after ORDER BY, and null means insertion order.
		return read(c, "SELECT * FROM " + table(c) + " ORDER BY "
				+ (orderBy == null ? "_cache_seq" : orderBy), null);
	}

	public synchronized int getCacheCounter(Class<?> c) {
		return Integer.parseInt((String) DBUtil.bopDB(context).queryOne("SELECT COUNT(*) AS n FROM " + table(c), null).get("n"));
	}

	/** 把符合 where 且各列与 vo 相同的行(即 vo 本身)标为当前，其余取消标记 */
	public synchronized void setCurrentResp(Object vo, String where, String[] args) {
		String t = table(vo.getClass());
		StringBuilder same = new StringBuilder();
		// args is copied into a growable list because Arrays.asList is fixed-size and the column
		// values are appended after it. A null args throws NullPointerException.
		List<Object> params = new ArrayList<Object>(Arrays.asList((Object[]) args));
		for (Map.Entry<String, String> e : values(vo).entrySet()) {
			// IS is used instead of = so that a null property matches a NULL column. For example,
			// name null and age 3 add AND "name" IS ? AND "age" IS ?, bound to null and "3".
			same.append(" AND \"").append(e.getKey()).append("\" IS ?");
			params.add(e.getValue());
		}
		// Every row is cleared first, so afterwards only the matched rows are current. If nothing
		// matches, no row is current.
		DBUtil.bopDB(context).execSql("UPDATE " + t + " SET _cache_current = 0", new Object[0]);
		// where is wrapped in parentheses so that an OR inside it cannot escape the AND clauses.
		// Its ? marks take the leading args values.
		DBUtil.bopDB(context).execSql("UPDATE " + t + " SET _cache_current = 1 WHERE (" + where + ")" + same,
				params.toArray());
	}

	/** 当前对象，有多行时取最后插入的；没有时为 null */
	public synchronized Object getCurrentResp(Class<?> c) {
		List<Object> list = read(c, "SELECT * FROM " + table(c)
				+ " WHERE _cache_current = 1 ORDER BY _cache_seq DESC LIMIT 1", null);
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Object> read(Class<?> c, String sql, String[] args) {
		List<Object> list = new ArrayList<Object>();
		try {
			Map<String, Method> setters = setters(c);
			for (Map<String, Object> row : DBUtil.bopDB(context).query(sql, args)) {
				// Needs an accessible no-argument constructor; otherwise newInstance fails and the
				// error is rethrown as IllegalStateException.
				Object o = c.newInstance();
				for (Map.Entry<String, Method> e : setters.entrySet()) {
					// Row values are cast to String, and a null column leaves the property at the
					// object's own default.
					String v = (String) row.get(e.getKey());
					if (v != null)
						e.getValue().invoke(o, convert(e.getValue().getParameterTypes()[0], v));
				}
				list.add(o);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	private static Object convert(Class<?> t, String v) {
		// Text that does not parse, such as "1.5" for an int, throws NumberFormatException, which
		// read rethrows as IllegalStateException.
		if (t == int.class || t == Integer.class)
			return Integer.valueOf(v);
		if (t == long.class || t == Long.class)
			return Long.valueOf(v);
		if (t == short.class || t == Short.class)
			return Short.valueOf(v);
		if (t == double.class || t == Double.class)
			return Double.valueOf(v);
		if (t == float.class || t == Float.class)
			return Float.valueOf(v);
		// Only "1" or "true" in any case gives true; anything else, including "0" and "yes", gives
		// false.
		if (t == boolean.class || t == Boolean.class)
			return v.equals("1") || v.equalsIgnoreCase("true");
		// String and any other type receive the text unchanged.
		return v;
	}
}

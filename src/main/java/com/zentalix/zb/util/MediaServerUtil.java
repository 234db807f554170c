/*
 * Removes duplicate servers while keeping the original order. Reply lists are cast first and then
 * share the same filter as cached lists.
 */
package com.zentalix.zb.util;

import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 流媒体服务器列表去重(地址+端口相同的只保留第一个，保持原顺序)
 */
public class MediaServerUtil {

	/** 请求返回的列表 */
	public static Vector<MediaServerlistResp> removeDuplicate(Vector<Resp> datas) {
		Vector<MediaServerlistResp> list = new Vector<MediaServerlistResp>();
		// Every element must be a MediaServerlistResp, otherwise the cast throws
		// ClassCastException.
		for (Resp resp : datas)
			list.add((MediaServerlistResp) resp);
		return removeDuplicate2(list);
	}

	/** 缓存中的列表 */
	public static Vector<MediaServerlistResp> removeDuplicate2(List<MediaServerlistResp> list) {
		Vector<MediaServerlistResp> result = new Vector<MediaServerlistResp>();
		Set<String> seen = new HashSet<String>();
		for (MediaServerlistResp resp : list) {
			// HashSet.add returns false for a key it already holds, so a:80, b:80, a:80 keeps the
			// first two. A null ipaddress gives the key null:port.
			if (seen.add(resp.getIpaddress() + ":" + resp.getPort()))
				result.add(resp);
		}
		return result;
	}
}

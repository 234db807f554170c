package com.zentalix.zb.util;

import java.util.UUID;

/**
 * 随机 UUID(无 IMSI 时作设备标识)
 */
public class UUIDUtil {

	public static String uuid_Format() {
		return UUID.randomUUID().toString();
	}
}

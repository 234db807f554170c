/*
 * Empty base type, so the replies of every command fit one Vector<Resp>, as MediaServerUtil
 * receives them.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;

/**
 * 应答对象超类。应答中每个 data 元素生成一个子类对象，子元素按属性名赋值。
 */
public abstract class Resp implements Serializable {
	private static final long serialVersionUID = 1L;
}

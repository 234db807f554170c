/*
 * Maps the two outcomes to the ints 1 and 2, used as Handler message values.
 */
package com.zentalix.zb.defaulted.constant;

/**
 * 应用内 Handler 的消息编号。
 */
public enum HandlerStatus {
	success(1), fail(2);

	private final int value;

	HandlerStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

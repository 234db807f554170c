/*
 * Device list request. opcode is sent only when not null.
 */
package com.zentalix.zb.http.vo;

/** 设备列表请求(devicelist) */
public class DevicelistReq extends Req {
	private String opcode;

	public String getOpcode() {
		return opcode;
	}

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
}

package com.zentalix.zb.http.vo;

/** 学校账号权限应答 */
public class SchoolaccountauthorityResp extends Resp {
}

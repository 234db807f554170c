package com.zentalix.zb.http.vo;

/** 学校账号权限请求(schoolaccountauthority) */
public class SchoolaccountauthorityReq extends Req {
}

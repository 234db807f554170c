package com.zentalix.zb.http.vo;

/** 学校权限请求(schoolauthority) */
public class SchoolauthorityReq extends Req {
}

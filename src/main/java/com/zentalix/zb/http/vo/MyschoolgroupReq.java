package com.zentalix.zb.http.vo;

/** 我的学校班级信息请求(myschoolgroup) */
public class MyschoolgroupReq extends Req {
}

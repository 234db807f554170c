package com.zentalix.zb.http.vo;

/** 学校介绍请求(showschoolinfo) */
public class ShowschoolinfoReq extends Req {
}

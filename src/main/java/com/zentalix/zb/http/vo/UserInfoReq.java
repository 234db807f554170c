package com.zentalix.zb.http.vo;

/** 用户信息请求(userinfo)，使用最近一次登录的会话 */
public class UserInfoReq extends Req {
}

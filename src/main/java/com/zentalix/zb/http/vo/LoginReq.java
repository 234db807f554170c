package com.zentalix.zb.http.vo;

/** 账号密码登录请求(login) */
public class LoginReq extends Req {
}

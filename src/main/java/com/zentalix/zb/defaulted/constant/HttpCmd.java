/*
 * Lists every request command. The command string sent is the constant's own name, and each
 * constant carries the class that each data element of its reply is parsed into. respClassOf maps
 * a command name back to that class by scanning values() in order.
 */
package com.zentalix.zb.defaulted.constant;

import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.FindPwdResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetversionResp;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.http.vo.QuerycontentResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.http.vo.Sendsms_abResp;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.http.vo.UncardinfoResp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.http.vo.ValidcodeloginResp;

/**
 * 接口命令。value 是请求的 cmd，respClass 是应答中每个 data 元素对应的类（无数据的命令为 null）。
 */
public enum HttpCmd {
	/**
	 * Constant names are the wire values, so renaming one, even just its case, changes the
	 * request; for example, mediaserverList must keep its capital L. A null class marks a command
	 * whose reply carries no data elements.
	 */
	backup_ab(null), bindimei(null), checkloginstatus(null), devicelist(DevicelistResp.class),
	editpwd(null), findpwd(FindPwdResp.class), getbaseinfo(GetbaseinfoResp.class),
	getversion(GetversionResp.class), imeilogin(ImeiloginResp.class), login(LoginResp.class),
	mediaserverList(MediaServerlistResp.class), myschoolgroup(MyschoolgroupResp.class),
	queryaffichecount(null), querycard(QuerycardResp.class), querycontent(QuerycontentResp.class),
	querynotice(QuerynoticeResp.class), schoolaccountauthority(SchoolaccountauthorityResp.class),
	schoolauthority(null), schoolgrouplist(SchoolgrouplistResp.class), sendaffiche(null),
	sendsms(null), sendsms_ab(Sendsms_abResp.class), showschoolinfo(ShowschoolinfoResp.class),
	uncardinfo(UncardinfoResp.class), userinfo(UserInfoResp.class),
	userlinkinfo(UserlinkInfoResp.class), validcode(null), validcodebindimei(null),
	validcodelogin(ValidcodeloginResp.class);

	private final Class<? extends Resp> respClass;

	HttpCmd(Class<? extends Resp> respClass) {
		this.respClass = respClass;
	}

	/**
	 * Uses name() instead of a stored string, which keeps getValue and respClassOf in step.
	 */
	public String getValue() {
		return name();
	}

	/** 按命令名找应答类，未知命令为 null */
	public static Class<? extends Resp> respClassOf(String cmd) {
		for (HttpCmd c : values()) {
			// Exact, case-sensitive match. "Login" or null gives null, and so does a known command
			// without reply data such as sendsms, so the result alone cannot tell those cases
			// apart.
			if (c.name().equals(cmd))
				return c.respClass;
		}
		return null;
	}
}

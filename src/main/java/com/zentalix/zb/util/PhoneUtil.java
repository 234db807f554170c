/*
 * Reads device and package information and runs an update check. checkSoftversion queues a
 * getversion Task on HttpServices, and the anonymous MessageHandler receives the result. The
 * handler compares the server version with getVersion's version_name through isNewer, then offers
 * a dialog that opens resp.getUrl(). isNewer and number do the dotted-number comparison.
 */
package com.zentalix.zb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.GetversionResp;
import com.zentalix.zb.http.vo.Resp;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机信息与软件版本检查
 */
public class PhoneUtil {

	/** SIM 卡 IMSI；取不到(无卡、无权限等)时返回 null */
	public static String getPhoneImsiWillNull(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null)
				return null;
			// This can itself return null, for instance when no SIM is present.
			return tm.getSubscriberId();
		} catch (Exception e) {
			// 例如 SecurityException
			return null;
		}
	}

	/** 本应用版本：version_name(String)、version_code(Integer) */
	public static Map<String, Object> getVersion(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			map.put("version_name", info.versionName);
			map.put("version_code", info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the map comes back empty, so version_name reads as null and isNewer
			// treats the current version as 0.
			LogUtil.info(PhoneUtil.class, e);
		}
		return map;
	}

	/**
	 * 检查软件版本(在 UI 线程调用)：服务器版本比本应用新时提示更新，否则不提示
	 */
	public static void checkSoftversion(final Activity activity, GetversionReq req) {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any HTTP or XML status other than 200, or an empty reply, ends the check without
				// a message; only the first data element is examined.
				if (getHttpRespStatus() != HttpStatus.V200.getValue() || getXmlRespStatus() != XmlStatus.V200.getValue() || getDatas().isEmpty())
					return;
				Resp data = getDatas().get(0);
				if (!(data instanceof GetversionResp))
					return;
				final GetversionResp resp = (GetversionResp) data;
				String current = (String) getVersion(activity).get("version_name");
				// The isFinishing check keeps the dialog from being shown on an activity that is
				// closing.
				if (!isNewer(resp.getVersion(), current) || activity.isFinishing())
					return;
				new AlertDialog.Builder(activity)
						.setMessage("发现新版本" + resp.getVersion())
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resp.getUrl())));
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		};
		// Every field is set before put, since a queued task may be taken up by HttpServices at
		// any time.
		Task task = new Task();
		task.setCmd(HttpCmd.getversion.getValue());
		task.setReqVo(req);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/** 按点分数字比较，如 1.10 比 1.9 新；非数字部分按 0 计 */
	static boolean isNewer(String version, String current) {
		if (version == null)
			return false;
		// split drops trailing empty parts, so "1." becomes [1]. A missing part counts as 0, so
		// 2.0 equals 2 and is not newer.
		String[] a = version.trim().split("\\.");
		String[] b = current == null ? new String[0] : current.trim().split("\\.");
		// The first differing part decides: for 1.10 against 1.9 the first parts tie, and 10 > 9
		// gives true.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	// 取开头的数字
	private static int number(String part) {
		int i = 0;
		// At most nine digits keeps parseInt within int range, since 999999999 fits. For example,
		// 3beta gives 3 and rc1 gives 0.
		while (i < part.length() && i < 9 && part.charAt(i) >= '0' && part.charAt(i) <= '9')
			i++;
		return i == 0 ? 0 : Integer.parseInt(part.substring(0, i));
	}
}

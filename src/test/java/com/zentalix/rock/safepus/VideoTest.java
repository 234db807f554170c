/*
 * Robolectric tests of the video screens: the device tree in DeviceList, the live view
 * NewEnadlePtzAndPlayDevice that a camera row starts, its rest reminder timer and the media server
 * address screen. The helpers build a fresh DeviceList, read its rows back through the adapter,
 * click rows by name and turn the started intent into a live view under an ActivityController, so
 * a test can pause and stop it the way a user leaves. Results are checked on the screens and on
 * the play and PTZ lines that server records. Those lines only grow during a test, so later
 * expectations repeat the earlier lines.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.ConfigMedioServer;
import com.zentalix.rock.safepus.activity.common.DeviceList;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.NewEnadlePtzAndPlayDevice;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.http.vo.MediaServerlistResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class VideoTest extends AppTestBase {

	/** Opens the video tab and waits until the device tree or a loading message is shown. */
	private static DeviceList deviceList() throws Exception {
		// Each call builds a new activity, which fetches the tree again and so sees records added
		// to or cleared from server since the last list was built.
		final DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
		waitUntil("device list loaded", new Callable<Boolean>() {
			public Boolean call() {
				// Loading is over when the progress view (child 0 of the loading area) is no
				// longer visible, or when the whole loading area is hidden; either way the tree or
				// a final message is showing.
				return ((ViewGroup) list.findViewById(R.id.loadingProgressBar1)).getChildAt(0).getVisibility() != View.VISIBLE
						|| list.findViewById(R.id.loadingProgressBar1).getVisibility() != View.VISIBLE;
			}
		});
		return list;
	}

	private static String loadingText(DeviceList list) {
		// Child 1 of the loading area holds the message shown when nothing loads; its text tells
		// an empty device list apart from devices that fit no listed group.
		return ((TextView) ((ViewGroup) list.findViewById(R.id.loadingProgressBar1)).getChildAt(1)).getText().toString();
	}

	/** Each row as the adapter draws it: indent level, name and icon (+ closed, - open group, on/off camera). */
	private static List<String> rows(DeviceList list) {
		ListView lv = (ListView) list.findViewById(R.id.device_list);
		List<String> rows = new ArrayList<String>();
		// The adapter can be null when nothing was loaded; the null check then gives an empty list
		// instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// With no view to recycle, getView builds each row afresh, so its icon and padding
			// match the current open or closed state.
			View row = lv.getAdapter().getView(i, null, lv);
			ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
			int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
			String mark = res == R.drawable.button2 ? "-" : res == R.drawable.button3 ? "+"
					: res == R.drawable.icon_camera ? "on" : "off";
			// Indent is the left padding in steps of 20: a row padded 40 reads as level 2, which
			// gives strings such as "2 一年级(1)班 -".
			rows.add(icon.getPaddingLeft() / 20 + " " + ((TextView) row.findViewById(R.id.textView1)).getText() + " " + mark);
		}
		return rows;
	}

	private static void clickRow(DeviceList list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.device_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) {
				// The position also serves as the item id; the click goes through the list's
				// item-click listener, as a tap would.
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// A name that is not listed fails the test at once instead of clicking nothing.
		throw new AssertionError("no row " + name);
	}

	/** The live view the device list started, run under a controller so it can be left like a user leaves it. */
	private static ActivityController<NewEnadlePtzAndPlayDevice> liveView(DeviceList list, String device) throws Exception {
		// The background media server fetch must finish before the click, so the live view does
		// not start while that fetch is still running.
		waitForMediaServers(list);
		clickRow(list, device);
		// getNextStartedActivity consumes the intent, so each call sees only the activity that
		// this click started.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(NewEnadlePtzAndPlayDevice.class.getName(), next.getComponent().getClassName());
		// Building from the captured intent passes its extras to the live view; setup runs it up
		// to resumed, which is when the PLAY line appears.
		return Robolectric.buildActivity(NewEnadlePtzAndPlayDevice.class, next).setup();
	}

	private static void waitForLines(final String what, final List<String> expected, final boolean ptz) throws Exception {
		waitUntil(what, new Callable<Boolean>() {
			public Boolean call() {
				// This waits only until enough lines exist; the exact comparison below then also
				// fails on extra or reordered lines.
				return (ptz ? server.ptzLines() : server.playLines()).size() >= expected.size();
			}
		});
		assertEquals(expected, ptz ? server.ptzLines() : server.playLines());
	}

	private static int cachedMediaServers(DeviceList list) {
		// Counts the MediaServerlistResp rows in the cache; the once-only check below depends on
		// this count.
		return CacheHelper.getInstance(list).getAllCache(MediaServerlistResp.class).size();
	}

	/** The media server list DeviceList fetches in the background once the tree is built. */
	private static void waitForMediaServers(final DeviceList list) throws Exception {
		waitUntil("media servers cached", new Callable<Boolean>() {
			public Boolean call() {
				return cachedMediaServers(list) > 0;
			}
		});
	}

	@Test
	public void deviceListStoresRolesBuildsTreeAndCachesMediaServersOnce() throws Exception {
		waitForTabs(loginAs("10010", "123456"));
		final DeviceList list = deviceList();
		User user = RockApplication.getInstance().getLoginUser();
		assertEquals(Arrays.asList("1", "1", "0"),
				Arrays.asList(user.getRolevideo(), user.getRolenotify(), user.getRolePublishNotify()));
		// At first only top-level rows show: the ungrouped camera and the closed school group.
		assertEquals(Arrays.asList("0 学校大门 on", "0 阳光实验小学 +"), rows(list));
		clickRow(list, "阳光实验小学");
		clickRow(list, "一年级");
		clickRow(list, "一年级(1)班");
		clickRow(list, "一年级(2)班");
		// Opening a group inserts its children one level deeper, right below it; "off" marks any
		// camera icon other than icon_camera.
		assertEquals(Arrays.asList("0 学校大门 on", "0 阳光实验小学 -", "1 二年级 +", "1 一年级 -", "2 一年级(2)班 -",
				"3 一年级(2)班教室 off", "2 一年级(1)班 -", "3 一年级(1)班教室 on", "3 一年级(1)班走廊 on"), rows(list));
		clickRow(list, "一年级");
		// Closing 一年级 hides every row below it, including the two classes that were open.
		assertEquals(Arrays.asList("0 学校大门 on", "0 阳光实验小学 -", "1 二年级 +", "1 一年级 +"), rows(list));

		// the two media servers the server lists are one address: one is cached, and only once
		waitForMediaServers(list);
		deviceList();
		// Twenty rounds of 50 ms main looper time, each with a 10 ms real sleep, give the second
		// list's background fetch time to finish, so a second cached entry would show in the
		// count.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertEquals(1, cachedMediaServers(list));

		// a camera three groups below the school: each group above it is listed
		server.add("GROUP|30|1|1|三年级", "GROUP|31|30|2|三年级(1)班", "GROUP|32|31|3|三年级(1)班书法组",
				"DEVICE|1007|书法教室|32|1|HXWS|art-cam|user|user|1");
		// The GROUP lines just added chain parents 1 → 30 → 31 → 32 at levels 1 to 3. In the
		// DEVICE line, which StubServer.add splits on "|", the camera art-cam sits in group 32.
		DeviceList deep = deviceList();
		clickRow(deep, "阳光实验小学");
		clickRow(deep, "三年级");
		clickRow(deep, "三年级(1)班");
		// 书法组 stays closed, so its camera is not listed yet; the new 三年级 comes ahead of 二年级.
		assertEquals(Arrays.asList("0 学校大门 on", "0 阳光实验小学 -", "1 三年级 -", "2 三年级(1)班 -",
				"3 三年级(1)班书法组 +", "1 二年级 +", "1 一年级 +"), rows(deep));
	}

	@Test
	public void deviceListRefusesVideoWithoutRoleAndTellsOfNoDevicesOrGroups() throws Exception {
		waitForTabs(loginAs("13900000006", "123456"));
		DeviceList list = deviceList();
		User user = RockApplication.getInstance().getLoginUser();
		assertEquals(Arrays.asList("0", "1", "1"),
				Arrays.asList(user.getRolevideo(), user.getRolenotify(), user.getRolePublishNotify()));
		// This account's video flag is "0", so clicking a camera must only show the toast and
		// start no activity.
		clickRow(list, "学校大门");
		assertEquals("您还未开通看视频业务！", toast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// with no groups the camera that has none is still listed; with only grouped cameras nothing is
		server.clear("GROUP");
		// Each server change is seen only by a newly built list.
		list = deviceList();
		assertEquals(Arrays.asList("0 学校大门 on"), rows(list));
		server.clear("DEVICE");
		// Group 11 of this camera no longer exists after the GROUP clear, so devices exist but
		// none fits the tree, which gives the 未加载到数据！ message.
		server.add("DEVICE|1002|一年级(1)班教室|11|1|HXWS|class11-cam|user|user|1");
		list = deviceList();
		assertEquals("未加载到数据！", loadingText(list));
		assertTrue(rows(list).isEmpty());

		server.clear("DEVICE");
		// Having no devices at all gives a different message from having devices that all fall
		// outside the tree.
		list = deviceList();
		assertEquals("该账号下还未添加设备！", loadingText(list));
		assertTrue(rows(list).isEmpty());
	}

	@Test
	public void liveViewSendsPtzZoomChannelAndModeAndStopsWhenLeft() throws Exception {
		waitForTabs(loginAs("13900000002", "123456"));
		DeviceList list = deviceList();
		ActivityController<NewEnadlePtzAndPlayDevice> live = liveView(list, "学校大门");
		NewEnadlePtzAndPlayDevice view = live.get();
		// an ungrouped camera's info line holds its name alone
		assertEquals("  学校大门", ((TextView) view.findViewById(R.id.schoolname)).getText().toString());
		// TCP is used when no UDP choice has been saved, as the PLAY line shows.
		waitForLines("video connection", Arrays.asList("PLAY gate-cam TCP"), false);

		// Up, down, left and right, then the two buttons that send zmin and zmot, clicked in this
		// order; each command goes out on the open player connection.
		for (int id : new int[] { R.id.ctrl_u, R.id.ctrl_d, R.id.ctrl_l, R.id.ctrl_r, R.id.ctrl_b, R.id.ctrl_s })
			view.findViewById(id).performClick();
		waitForLines("ptz commands", Arrays.asList("PTZ gate-cam uppr", "PTZ gate-cam dnpr", "PTZ gate-cam ltpr",
				"PTZ gate-cam rtpr", "PTZ gate-cam zmin", "PTZ gate-cam zmot"), true);
		Spinner channel = (Spinner) view.findViewById(R.id.ctrl_c);
		Spinner mode = (Spinner) view.findViewById(R.id.ctrl_m);
		assertEquals(11, channel.getAdapter().getCount());
		assertEquals(10, mode.getAdapter().getCount());
		// setSelection without animation, then an idle of the main looper so the spinner's
		// selection listener runs and sends its command.
		channel.setSelection(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		mode.setSelection(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("03通道", channel.getSelectedItem());
		assertEquals("画中画模式", mode.getSelectedItem());
		// Six PTZ lines came before, so eight means both the channel and the mode command have
		// arrived; spinner index 3 goes out as ch03.
		waitUntil("channel and mode", new Callable<Boolean>() {
			public Boolean call() {
				return server.ptzLines().size() >= 8;
			}
		});
		assertEquals(Arrays.asList("PTZ gate-cam ch03", "PTZ gate-cam mpip"), server.ptzLines().subList(6, 8));

		view.findViewById(R.id.ctrl_h).performClick();
		// Landscape hides the info area above the player, and portrait brings it back.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, view.getRequestedOrientation());
		assertEquals(View.GONE, view.findViewById(R.id.infoParent).getVisibility());
		view.findViewById(R.id.ctrl_v).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, view.getRequestedOrientation());
		assertEquals(View.VISIBLE, view.findViewById(R.id.infoParent).getVisibility());

		// Leaving through pause and stop finishes the screen and closes the player connection,
		// which the server records as STOP.
		live.pause().stop();
		assertTrue(view.isFinishing());
		waitForLines("player stopped", Arrays.asList("PLAY gate-cam TCP", "STOP gate-cam"), false);

		// a camera of no type, with no account kept for it on the platform, is played with its id
		server.add("DEVICE|1007|校门口||1||door-cam|||1");
		// The device just added leaves group, type, user name and password empty; StubServer
		// accepts its DESCRIBE only with the device id and a fixed password. A new list is needed
		// to see it, and the first camera's pair stays in the play lines.
		live = liveView(deviceList(), "校门口");
		waitForLines("camera of no type", Arrays.asList("PLAY gate-cam TCP", "STOP gate-cam", "PLAY door-cam TCP"), false);
		live.pause().stop();
	}

	@Test
	public void liveViewUsesUdpWhenChosenAndSendsNothingWithoutConnection() throws Exception {
		waitForTabs(loginAs("13900000002", "123456"));
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();
		// The UDP radio plus the dialog's positive button saves the transport choice that live
		// views started later use.
		more.findViewById(R.id.btn_video_priority).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.radio_udp)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This list is built after saving, so the live view it starts plays over UDP.
		DeviceList list = deviceList();
		clickRow(list, "阳光实验小学");
		clickRow(list, "一年级");
		clickRow(list, "一年级(1)班");
		ActivityController<NewEnadlePtzAndPlayDevice> live = liveView(list, "一年级(1)班走廊");
		waitForLines("video over udp", Arrays.asList("PLAY hall11-cam UDP"), false);
		live.pause().stop();

		// the device is gone from the platform: the media server refuses it, a command finds no
		// connection and is dropped, and the failed player closes the screen
		server.clear("DEVICE");
		// The old list still shows the cleared device because it is not rebuilt. StubServer
		// answers this DESCRIBE with 404 and records no PLAY.
		live = liveView(list, "一年级(1)班走廊");
		final NewEnadlePtzAndPlayDevice view = live.get();
		// No connection was accepted, so this up command has nowhere to go and no PTZ line
		// appears.
		view.findViewById(R.id.ctrl_u).performClick();
		waitUntil("screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return view.isFinishing();
			}
		});
		live.pause().stop();
		// The refused connection never set a device on the server side, so it adds neither PLAY
		// nor STOP and only the first pair remains.
		assertEquals(Arrays.asList("PLAY hall11-cam UDP", "STOP hall11-cam"), server.playLines());
	}

	private static Set<Thread> restTimers() {
		Set<Thread> timers = new HashSet<Thread>();
		// Scans every live thread's stack for a frame in MyThread, so it finds the rest timer
		// however it was started; the set is a snapshot taken at this moment.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(NewEnadlePtzAndPlayDevice.MyThread.class.getName()))
					timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void restReminderStopsVideoAndLeavingEndsItsTimer() throws Exception {
		waitForTabs(loginAs("13900000002", "123456"));
		// Timers left by earlier screens in this JVM are removed below, so the single new timer
		// must belong to this live view.
		Set<Thread> before = restTimers();
		ActivityController<NewEnadlePtzAndPlayDevice> live = liveView(deviceList(), "学校大门");
		final NewEnadlePtzAndPlayDevice view = live.get();
		waitForLines("video connection", Arrays.asList("PLAY gate-cam TCP"), false);
		final Set<Thread> timers = restTimers();
		timers.removeAll(before);
		assertEquals(1, timers.size());

		// MyThread counts about five minutes in real time, then sends what=1 to the screen's handler;
		// the message is sent here at once
		java.lang.reflect.Field field = NewEnadlePtzAndPlayDevice.class.getDeclaredField("handler");
		field.setAccessible(true);
		((Handler) field.get(view)).sendEmptyMessage(1);
		// Idling runs the message on the main looper; that shows the dialog and stops the player.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog rest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请注意用眼疲劳，稍后再看！", shadowOf(rest).getMessage().toString());
		waitForLines("player stopped", Arrays.asList("PLAY gate-cam TCP", "STOP gate-cam"), false);
		// The reminder's positive button closes the live view.
		rest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());

		// leaving the screen clears the live flag, and the timer ends within its 100 ms step
		assertTrue(timers.iterator().next().isAlive());
		live.pause().stop();
		waitUntil("rest timer ended", new Callable<Boolean>() {
			public Boolean call() {
				return !timers.iterator().next().isAlive();
			}
		});
	}

	@Test
	public void mediaServerSettingShowsSavesAndRestoresDefaults() throws Exception {
		ConfigMedioServer config = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		// These defaults are the address and default port that StubServer binds its media control
		// port to.
		assertEquals("127.0.0.1", ((TextView) config.findViewById(R.id.config_ipadd)).getText().toString());
		assertEquals("8554", ((TextView) config.findViewById(R.id.config_port)).getText().toString());
		type(config.getWindow().getDecorView(), R.id.config_ipadd, "10.1.2.3");
		type(config.getWindow().getDecorView(), R.id.config_port, "9554");
		config.findViewById(R.id.submit).performClick();
		assertEquals("保存成功.", toast());

		// A new instance reads the saved values back, which shows the setting persists beyond one
		// activity.
		config = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		assertEquals("10.1.2.3", ((TextView) config.findViewById(R.id.config_ipadd)).getText().toString());
		assertEquals("9554", ((TextView) config.findViewById(R.id.config_port)).getText().toString());
		config.findViewById(R.id.submit_default).performClick();
		assertEquals("恢复成功.", toast());
		// Restoring resets the address field at once; the port is checked on a new instance to
		// show that the defaults were saved as well.
		assertEquals("127.0.0.1", ((TextView) config.findViewById(R.id.config_ipadd)).getText().toString());
		config = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		assertEquals("8554", ((TextView) config.findViewById(R.id.config_port)).getText().toString());
	}

	@Test
	public void mediaServerSettingRefusesEmptyAddressOrPort() throws Exception {
		ConfigMedioServer config = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		View root = config.getWindow().getDecorView();
		// The address is checked before the port.
		type(root, R.id.config_ipadd, "");
		config.findViewById(R.id.submit).performClick();
		assertEquals("地址不能为空!", toast());
		type(root, R.id.config_ipadd, "10.1.2.3");
		type(root, R.id.config_port, "");
		config.findViewById(R.id.submit).performClick();
		assertEquals("端口不能为空!", toast());

		// The second attempt had a valid address but still saved nothing, so a failed check
		// rejects the whole save.
		config = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		assertEquals("127.0.0.1", ((TextView) config.findViewById(R.id.config_ipadd)).getText().toString());
		assertEquals("8554", ((TextView) config.findViewById(R.id.config_port)).getText().toString());
	}
}

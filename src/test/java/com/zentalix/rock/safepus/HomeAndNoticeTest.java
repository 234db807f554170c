/*
 * Tests the home screen and the screens around it: its tabs and exit prompt, the version check,
 * the notice list and its unread badge, notice publishing with group choice and SMS, and the More
 * page. Each test logs in through AppTestBase, then builds the tab screens directly with
 * Robolectric and reads their views. The app's intents that bring a screen forward are only
 * recorded, so comeBackTo imitates the return. Role-dependent screens are opened after readRoles,
 * which waits until the user's roles have arrived. Asserts go through the helpers' plain strings,
 * such as the badge as its text or "hidden".
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.ChooseNoticeName;
import com.zentalix.rock.safepus.activity.common.AboutPage;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.DeviceList;
import com.zentalix.rock.safepus.activity.common.HelpPage;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.MyschoolgroupList;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.rock.safepus.activity.common.QuerynoticeContent;
import com.zentalix.rock.safepus.activity.common.QuerynoticeList;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.activity.common.SendNotice;
import com.zentalix.rock.safepus.activity.common.SendSms;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.rock.safepus.vo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeAndNoticeTest extends AppTestBase {

	/** Logs in and returns the home screen once its tabs are built. */
	private static BottomMenuHomePage home(String account) throws Exception {
		BottomMenuHomePage home = loginAs(account, "123456");
		waitForTabs(home);
		return home;
	}

	/** The system restarts a screen that the user comes back to. */
	private static void comeBackTo(Activity a) {
		// Only onRestart is called, not onStart or onResume, so this reaches just what the screen
		// does on restart.
		new Instrumentation().callActivityOnRestart(a);
	}

	/** Opens the video tab, which reads the roles (video, notice, publish) of the user. */
	private static void readRoles(final String roles) throws Exception {
		// DeviceList is built on its own, and its loading bar going away marks the end of its
		// device and group load.
		final View loading = Robolectric.buildActivity(DeviceList.class).setup().get().findViewById(R.id.loadingProgressBar1);
		waitUntil("roles", new Callable<Boolean>() {
			public Boolean call() {
				// The roles are read from the user the app keeps and joined in the order video,
				// notice, publish; for example, "1,1,0" has no publish role.
				User u = RockApplication.getInstance().getLoginUser();
				// the screen goes on loading its devices and groups: wait for that too
				return loading.getVisibility() == View.GONE
						&& roles.equals(u.getRolevideo() + "," + u.getRolenotify() + "," + u.getRolePublishNotify());
			}
		});
	}

	/** The screens the home screen's tabs start. */
	private static List<String> tabScreens(BottomMenuHomePage home) {
		// Robolectric's TabHost keeps the specs in its shadow
		List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(Shadow.extract(home.mTabHost), "tabSpecs");
		// Each spec's content intent names the screen its tab starts, collected in tab order.
		List<String> screens = new ArrayList<String>();
		for (TabHost.TabSpec tab : tabs)
			screens.add(Shadow.<ShadowTabHost.ShadowTabSpec>extract(tab).getContentAsIntent().getComponent().getClassName());
		return screens;
	}

	private static String badge(BottomMenuHomePage home) {
		// Child 2 of the TabWidget is the third tab, whose indicator holds the notice count.
		View tab2 = ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(2);
		TextView count = (TextView) tab2.findViewById(R.id.notice_account);
		// A visible count gives its text, which may be empty, while a hidden one gives "hidden",
		// so the asserts can tell the two apart.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "hidden";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String loadingText(Activity a) {
		return ((TextView) ((LoadingProgressBar) a.findViewById(R.id.loadingProgressBar1)).getChildAt(1)).getText()
				.toString();
	}

	private static List<String> rows(final Activity a, final int list, final int text, final int count) throws Exception {
		final ListView view = (ListView) a.findViewById(list);
		waitUntil("list rows", new Callable<Boolean>() {
			public Boolean call() {
				// Both the adapter count and the laid-out child count must match, since the texts
				// are read from child views, which exist only after layout.
				return view.getAdapter() != null && view.getAdapter().getCount() == count && view.getChildCount() == count;
			}
		});
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			texts.add(((TextView) view.getChildAt(i).findViewById(text)).getText().toString());
		return texts;
	}

	private static AlertDialog dialog(final String message) throws Exception {
		waitUntil("dialog " + message, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Only the latest dialog is checked, so an older one still showing with the same
				// message does not count.
				return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click runs whatever the button's handler posted, such as a dismissal or
		// a screen start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	@Test
	public void homeHasItsTabsAndBackAsksBeforeExiting() throws Exception {
		final LoginActivity login = startToLogin();
		typeLogin(login, "13900000002", "123456", true);
		waitUntil("logged in", new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so started below can still
				// take it.
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		BottomMenuHomePage home;
		// the server holds back the notice count, which builds the tabs, till the user has left and come back
		synchronized (server) {
			// started and comeBackTo both run while the lock is held; leaving the block releases
			// it, and only then can the held count go out.
			home = started(login, BottomMenuHomePage.class);
			comeBackTo(home);
		}
		// The wait ends only once the tabs are built from that count.
		waitForTabs(home);
		// This teacher account gets five tabs in this order, while a parent's list below lacks the
		// group SMS tab.
		assertEquals(Arrays.asList(DeviceList.class.getName(), QuerycardList.class.getName(),
				QuerynoticeList.class.getName(), SendSms.class.getName(), MorePage.class.getName()), tabScreens(home));
		// notices 1, 2, 3 and 6 of the last 100 days are for class 11: four, shown as 3
		assertEquals("3", badge(home));

		// Back asks first: No leaves the process alive, and a second back followed by Yes kills
		// it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog("你确定要退出程序吗?"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog("你确定要退出程序吗?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void versionCheckPromptsOnlyForANewerVersion() throws Exception {
		home("10010");
		// the roles answer is queued after the version check, so its answer has been handled
		readRoles("1,1,0");
		// No dialog appears at all while the server's version is the app's own.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's version makes the next login's check offer the update.
		server.setVersion("1.1");
		BottomMenuHomePage home = home("10010");
		// Yes on the prompt starts a view intent for the download address.
		click(dialog("发现新版本1.1"), AlertDialog.BUTTON_POSITIVE);
		Intent update = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://localhost:8080/download", update.getDataString());
	}

	@Test
	public void noticesListNewestFirstAndOpeningOneMovesCheckTimeForwardOnly() throws Exception {
		final BottomMenuHomePage home = home("13900000002");
		readRoles("1,1,1");
		QuerynoticeList list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		assertEquals(Arrays.asList("今日降温提醒", "秋季运动会通知", "一年级(1)班家长会", "一年级春游安排"),
				rows(list, R.id.my_gas_list, R.id.ItemTitle, 4));
		ListView view = (ListView) list.findViewById(R.id.my_gas_list);

		// Row 1 is yesterday's notice, and opening it stores its publish date as the check time.
		view.getChildAt(1).performClick();
		QuerynoticeContent content = started(list, QuerynoticeContent.class);
		assertEquals("秋季运动会通知", text(content, R.id.text_title));
		assertEquals("王校长", text(content, R.id.text_publisher));
		waitForText(content, R.id.text_content, "        本周五上午举行秋季运动会，请学生穿运动服到校。");
		String yesterday = text(content, R.id.text_publish_date);
		assertEquals(yesterday, checkNoticeTime(list));

		view.getChildAt(0).performClick();
		String today = text(started(list, QuerynoticeContent.class), R.id.text_publish_date);
		// Opening today's notice moves the check time forward to today's date.
		assertEquals(today, checkNoticeTime(list));
		view.getChildAt(2).performClick();
		started(list, QuerynoticeContent.class);
		// Opening an older notice afterwards leaves the check time at today, so it never moves
		// back.
		assertEquals(today, checkNoticeTime(list));

		// back on the home screen the badge counts the notices after the newest one seen: none
		comeBackTo(home);
		// The home screen's restart refreshes the badge; with no newer notice, the count is
		// visible but blank.
		waitUntil("badge refreshed", new Callable<Boolean>() {
			public Boolean call() {
				return badge(home).equals("");
			}
		});
	}

	private static String checkNoticeTime(Activity a) {
		// The check time is kept in the app's private SETTINGInfos preferences, and "" comes back
		// while none is stored.
		return a.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("checkNoticeTime", "");
	}

	@Test
	public void badgeOfOneNewNoticeIsHidden() throws Exception {
		// 10010 sees notices 1 (yesterday) and 6 (today); having seen notice 1 leaves one new notice
		assertEquals("1", badge(home("10010")));
		readRoles("1,1,0");
		QuerynoticeList list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		// Waits for both rows to be laid out, since the click goes to a child view.
		rows(list, R.id.my_gas_list, R.id.ItemTitle, 2);
		((ListView) list.findViewById(R.id.my_gas_list)).getChildAt(1).performClick();
		started(list, QuerynoticeContent.class);
		// Logging in again builds a new home screen, whose badge reads the count afresh.
		assertEquals("hidden", badge(home("10010")));
	}

	@Test
	public void userWithoutNoticeRoleIsToldSo() throws Exception {
		BottomMenuHomePage home = home("13900000008");
		// a parent has no group SMS tab
		assertEquals(Arrays.asList(DeviceList.class.getName(), QuerycardList.class.getName(),
				QuerynoticeList.class.getName(), MorePage.class.getName()), tabScreens(home));
		// With only the video role, the notice list refuses to load.
		readRoles("1,0,0");
		QuerynoticeList list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		// The refusal shows as the loading bar's text instead of a list.
		assertEquals("您未开通查看公告业务！", loadingText(list));
		// a parent has no publish button
		assertEquals(View.GONE, list.findViewById(R.id.top_right).getVisibility());
	}

	@Test
	public void publishIsRefusedToTheTrialUserAndUsersWithoutPublishRole() throws Exception {
		home("10010");
		readRoles("1,1,0");
		QuerynoticeList list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		// Without the publish role, the button only shows a toast and starts no screen.
		list.findViewById(R.id.top_right).performClick();
		assertEquals("您还未开通发布功能权限！", toast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// This account has the publish role but is refused as a trial user, which is a separate
		// check.
		home("10018");
		readRoles("1,1,1");
		list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		list.findViewById(R.id.top_right).performClick();
		assertEquals("体验用户不支持发送公告功能！", toast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void publishNoticeToChosenGroupsWithSmsAndSeeItListed() throws Exception {
		home("13900000002");
		readRoles("1,1,1");
		QuerynoticeList list = Robolectric.buildActivity(QuerynoticeList.class).setup().get();
		rows(list, R.id.my_gas_list, R.id.ItemTitle, 4);
		// This account has the publish role, so the button opens the publish screen.
		list.findViewById(R.id.top_right).performClick();
		SendNotice send = started(list, SendNotice.class);

		View publish = send.findViewById(R.id.Button_sendsms);
		publish.performClick();
		// The checks run in the order title, content, recipients, and each click stops at the
		// first empty one.
		assertEquals("公告标题不能为空!", toast());
		// The fields are found under the decor view, since type looks them up under a root view.
		type(send.getWindow().getDecorView(), R.id.EditText_userlinkinfo, "期末考试安排");
		publish.performClick();
		assertEquals("公告内容不能为空!", toast());
		type(send.getWindow().getDecorView(), R.id.EditText_smsinfo, "下周一开始期末考试。");
		publish.performClick();
		assertEquals("请选择公告收件人", toast());

		// no groups come: 完成 chooses nobody
		server.clear("GROUP");
		send.findViewById(R.id.lin_choose_user).performClick();
		final ChooseNoticeName none = started(send, ChooseNoticeName.class);
		waitUntil("no groups", new Callable<Boolean>() {
			public Boolean call() {
				return "未获取到数据！".equals(loadingText(none));
			}
		});
		// 完成 with nothing chosen returns, and comeBackTo stands in for that return so the
		// recipient field is read afresh.
		none.findViewById(R.id.top_right).performClick();
		comeBackTo(send);
		// The field keeps its prompt text when nobody was chosen.
		assertEquals("请选择公告收件人", text(send, R.id.edit_chooseaddressee));
		// Restores the groups for the rest of the test.
		server.reset();

		send.findViewById(R.id.lin_choose_user).performClick();
		ChooseNoticeName choose = started(send, ChooseNoticeName.class);
		assertEquals(Arrays.asList("一年级", "二年级"), rows(choose, R.id.schoolgrouplist, R.id.itemName, 2));
		ListView groups = (ListView) choose.findViewById(R.id.schoolgrouplist);
		// open 一年级, check it (its classes follow), then uncheck 一年级(2)班 (the grade follows)
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		// The tap on the grade row opens it, listing its classes under it.
		assertEquals(Arrays.asList("一年级", "一年级(1)班", "一年级(2)班", "二年级"),
				rows(choose, R.id.schoolgrouplist, R.id.itemName, 4));
		// itemImage2 is each row's check image; checking the grade checks both of its classes,
		// giving 1,1,1,0.
		groups.getChildAt(0).findViewById(R.id.itemImage2).performClick();
		// Waits for the rows to be laid out again after the check redraws them.
		rows(choose, R.id.schoolgrouplist, R.id.itemName, 4);
		assertEquals(Arrays.asList(1, 1, 1, 0), checks(groups));
		groups.getChildAt(2).findViewById(R.id.itemImage2).performClick();
		rows(choose, R.id.schoolgrouplist, R.id.itemName, 4);
		// Unchecking class (2) unchecks the grade as well and leaves class (1), so the pattern
		// reads 0,1,0,0.
		assertEquals(Arrays.asList(0, 1, 0, 0), checks(groups));
		// Checking grade 2, which was never opened, adds it as one item.
		groups.getChildAt(3).findViewById(R.id.itemImage2).performClick();
		rows(choose, R.id.schoolgrouplist, R.id.itemName, 4);

		// 完成 asks to bring the existing publish screen forward rather than start a new one.
		choose.findViewById(R.id.top_right).performClick();
		Intent back = shadowOf(choose).getNextStartedActivity();
		assertEquals(SendNotice.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		// Imitates the return so the publish screen reads the choice: two items, named by the
		// first.
		comeBackTo(send);
		assertEquals("一年级(1)班等2项", text(send, R.id.edit_chooseaddressee));

		((CheckBox) send.findViewById(R.id.che_send_sms)).setChecked(true);
		// With the SMS box checked, publishing also sends an SMS to each member of the chosen
		// groups.
		publish.performClick();
		click(dialog("发送公告成功！"), AlertDialog.BUTTON_POSITIVE);
		// class 11 (李老师, the parents of 张小明, 刘洋 and 吴昊) and grade 2's class 21 (孙老师, the parents
		// of 张小红 and 周杰); not class 12 (陈妈妈)
		assertEquals(Arrays.asList("SMS 13900000002 期末考试安排", "SMS 13800000002 期末考试安排",
				"SMS 13900000006 期末考试安排", "SMS 13900000003 期末考试安排", "SMS 13700000003 期末考试安排",
				"SMS 13900000004 期末考试安排", "SMS 13900000008 期末考试安排"), server.smsLines());

		// back to the home screen, whose notice tab then shows the list again
		send.findViewById(R.id.top_left).performClick();
		// The back button likewise asks to bring the existing home screen forward.
		Intent home = shadowOf(send).getNextStartedActivity();
		assertEquals(BottomMenuHomePage.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		// Restarting the notice list reloads it, with the new notice first of five.
		comeBackTo(list);
		assertEquals("期末考试安排", rows(list, R.id.my_gas_list, R.id.ItemTitle, 5).get(0));
	}

	/** Whether each row of the group list shows as checked. */
	private static List<Integer> checks(ListView groups) {
		List<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < groups.getChildCount(); i++) {
			ImageView image = (ImageView) groups.getChildAt(i).findViewById(R.id.itemImage2);
			// A row counts as checked when its image was made from R.drawable.check_notice, and
			// any other drawable gives 0.
			checked.add(shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.check_notice ? 1 : 0);
		}
		return checked;
	}

	@Test
	public void morePageLogsOffExitsAndStoresTheVideoMode() throws Exception {
		home("13900000002");
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();

		// TCP is checked as long as no choice has been saved.
		more.findViewById(R.id.btn_video_priority).performClick();
		AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) mode.findViewById(R.id.radio_tcp)).isChecked());
		((RadioButton) mode.findViewById(R.id.radio_udp)).setChecked(true);
		// Cancel with UDP selected stores nothing.
		click(mode, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(RockApplication.getInstance().getSettings().contains("RTP_OVER_TCP"));
		more.findViewById(R.id.btn_video_priority).performClick();
		mode = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) mode.findViewById(R.id.radio_tcp)).isChecked());
		((RadioButton) mode.findViewById(R.id.radio_udp)).setChecked(true);
		click(mode, AlertDialog.BUTTON_POSITIVE);
		// The default of true applies when the key is missing, so false can only come from the
		// stored UDP choice.
		assertFalse(RockApplication.getInstance().getSettings().getBoolean("RTP_OVER_TCP", true));
		more.findViewById(R.id.btn_video_priority).performClick();
		// Reopening the dialog shows the stored choice.
		assertTrue(((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radio_udp)).isChecked());

		more.findViewById(R.id.btn_logoff).performClick();
		// Log off opens the login screen in a new task and clears the old one.
		click(dialog("是否退出重新登陆?"), AlertDialog.BUTTON_POSITIVE);
		Intent login = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

		// Exit uses the same prompt as the back key, then finishes the page and kills the process.
		more.findViewById(R.id.btn_exit).performClick();
		click(dialog("你确定要退出程序吗?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(more.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void personalInfoShowsTheUsersSchoolGroup() throws Exception {
		home("13900000002");
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();
		more.findViewById(R.id.userinfo).performClick();
		MyschoolgroupList info = started(more, MyschoolgroupList.class);
		// The fields fill in after the server answers, so the test waits for the account.
		waitForText(info, R.id.TextView_account, "13900000002");
		assertEquals("李老师", text(info, R.id.TextView_username));
		// The user type ends with a space, and the expected string keeps it.
		assertEquals("班主任 ", text(info, R.id.TextView_usertype));
		// The roles are listed in the order video, notice view, publish.
		assertEquals("看视频、看公告、发布公告", text(info, R.id.TextView_userrole));
		assertEquals("阳光实验小学", text(info, R.id.TextView_schoolname));
		assertEquals("一年级", text(info, R.id.TextView_grandname));
		assertEquals("一年级(1)班", text(info, R.id.TextView_classname));
	}

	@Test
	public void aboutAndHelpShowTheAppNameAndVersion() throws Exception {
		home("13900000002");
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();
		more.findViewById(R.id.introduce).performClick();
		// About and help both show the same name and version text.
		assertEquals("校园安全  V1.0", text(started(more, AboutPage.class), R.id.version));

		final HelpPage help = Robolectric.buildActivity(HelpPage.class).setup().get();
		assertEquals("校园安全  V1.0", text(help, R.id.version_help));
		// the page is loaded on the UI thread as the screen opens
		assertEquals("http://help.example/webclient/all_help_about/android_szxy_help.html",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

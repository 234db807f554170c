package com.zentalix.rock.safepus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.LocalSendSmsActivity;
import com.zentalix.rock.safepus.activity.common.AdressBookPage;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.LinkmanPage;
import com.zentalix.rock.safepus.activity.common.LocallinkInfoList;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.activity.common.SchoolGroupListActivity;
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;
import com.zentalix.rock.safepus.activity.common.SelectLocallinkInfoList;
import com.zentalix.rock.safepus.activity.common.SelectShowMoreUsernumberList;
import com.zentalix.rock.safepus.activity.common.SelectUserlinkInfoList;
import com.zentalix.rock.safepus.activity.common.SendSms;
import com.zentalix.rock.safepus.activity.common.ShowMoreUsernumberList;
import com.zentalix.rock.safepus.activity.common.ShowSelectedShowMoreUsernumberList;
import com.zentalix.rock.safepus.activity.common.TabLinkMan;
import com.zentalix.rock.safepus.activity.common.UserlinkInfoList;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AddressBookTest extends AppTestBase {
	/** Phone contacts: a provider under both contacts authorities, answering from SQLite tables. */
	public static class PhoneContacts extends ContentProvider {
		SQLiteDatabase db;
		Cursor last;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT)");
			db.execSQL("CREATE TABLE data(contact_id INTEGER, mimetype TEXT, data2 INTEGER, data1 TEXT)");
			db.execSQL("CREATE VIEW people AS SELECT _id, display_name AS name, data1 AS number FROM contacts"
					+ " LEFT JOIN data ON contact_id = _id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
			return true;
		}

		/** kindTypeValue: mimetype, type, value of each entry in turn */
		void add(int id, String name, Object... kindTypeValue) {
			db.execSQL("INSERT INTO contacts VALUES(?, ?)", new Object[] { id, name });
			for (int i = 0; i < kindTypeValue.length; i += 3)
				db.execSQL("INSERT INTO data VALUES(?, ?, ?, ?)", new Object[] { id, kindTypeValue[i],
						kindTypeValue[i + 1], kindTypeValue[i + 2] });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return last = db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static PhoneContacts phoneContacts() {
		PhoneContacts book = Robolectric.buildContentProvider(PhoneContacts.class)
				.create("contacts;com.android.contacts").get();
		book.add(1, "王芳", Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE, "13511112222", Email.CONTENT_ITEM_TYPE, 1,
				"wangfang@example.com");
		book.add(2, "赵强", Phone.CONTENT_ITEM_TYPE, Phone.TYPE_HOME, "01088886666");
		book.add(3, "孙丽", Email.CONTENT_ITEM_TYPE, 1, "sunli@example.com");
		return book;
	}

	/** The texts of views ids in each row the list shows, joined by spaces. */
	private static List<String> rows(ListView list, int... ids) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = "";
			for (int id : ids)
				row += " " + text(list.getChildAt(i), id);
			texts.add(row.substring(1));
		}
		return texts;
	}

	/** "name number" of each row of a contact list screen. */
	private static List<String> contacts(Activity screen) {
		return rows((ListView) screen.findViewById(R.id.ListView_main), R.id.ItemTitle, R.id.ItemText);
	}

	/** Whether each row of a picker screen is ticked. */
	private static List<Boolean> ticks(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.ListView_main);
		shadowOf(list).populateItems();
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount(); i++)
			ticks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.CheckBox_select)).isChecked());
		return ticks;
	}

	private static void clickRow(Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.ListView_main);
		shadowOf(list).populateItems();
		list.getChildAt(i).performClick();
	}

	private static void waitForRows(final Activity screen, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return contacts(screen).size() == count;
			}
		});
	}

	/** The list of the address book fragment with the tag, once it shows rows. */
	private static ListView bookList(final Activity page, final String tag) throws Exception {
		final ListView[] list = new ListView[1];
		waitUntil("address book", new Callable<Boolean>() {
			public Boolean call() {
				Fragment book = page.getFragmentManager().findFragmentByTag(tag);
				list[0] = book == null ? null : (ListView) book.getView().findViewById(R.id.list_parent_adress_book);
				return list[0] != null && list[0].getAdapter().getCount() > 0;
			}
		});
		return list[0];
	}

	private static List<String> book(ListView list) {
		return rows(list, R.id.textView1);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View view(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/** Logs in again from the login screen (a saved account logs in by itself at the start). */
	private static void loginAgain(String account) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, account, "123456", true);
		started(login, BottomMenuHomePage.class);
	}

	/** The address book, opened from the "more" page, with its tabs shown or gone. */
	private static AdressBookPage addressBook(int tabs) throws Exception {
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();
		more.findViewById(R.id.send_sms).performClick();
		AdressBookPage page = started(more, AdressBookPage.class);
		assertEquals(tabs, page.findViewById(R.id.lin_tabs).getVisibility());
		return page;
	}

	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void groupSmsGoesToEveryNumberPickedInTheTrees() throws Exception {
		// the trial account may not pick recipients
		loginAs("10018", "123456");
		SendSms trial = Robolectric.buildActivity(SendSms.class).setup().get();
		trial.findViewById(R.id.ImageButton_selectUserlink).performClick();
		assertEquals("对不起，您不具备群发短信的权限！", toast());
		assertNull(next(trial));

		loginAgain("13900000001");
		ActivityController<SendSms> controller = Robolectric.buildActivity(SendSms.class).setup();
		SendSms sms = controller.get();
		assertEquals("选择联系人", text(view(sms), R.id.EditText_userlinkinfo));
		sms.findViewById(R.id.Button_sendsms).performClick();
		assertEquals("发送信息用户不能为空!", toast());

		sms.findViewById(R.id.ImageButton_selectUserlink).performClick();
		SchoolGroupListActivity picker = started(sms, SchoolGroupListActivity.class);
		ListView parents = bookList(picker, "parent");
		assertEquals(asList("阳光实验小学"), book(parents));
		shadowOf(parents).performItemClick(0);
		shadowOf(parents).performItemClick(1);
		assertEquals(asList("阳光实验小学", "一年级", "一年级(1)班", "一年级(2)班", "二年级"), book(parents));
		parents.getChildAt(2).findViewById(R.id.imageView2).performClick();
		// 一年级(2)班 checked, then 陈妈妈 in it unchecked; 周爸爸 checked inside the unchecked 二年级
		parents.getChildAt(3).findViewById(R.id.imageView2).performClick();
		shadowOf(parents).performItemClick(3);
		shadowOf(parents).performItemClick(5);
		shadowOf(parents).performItemClick(6);
		assertEquals(asList("阳光实验小学", "一年级", "一年级(1)班", "一年级(2)班", "陈妈妈(13900000007)", "二年级",
				"二年级(1)班", "周爸爸(13900000008)"), book(parents));
		parents.getChildAt(4).findViewById(R.id.imageView2).performClick();
		parents.getChildAt(7).findViewById(R.id.imageView2).performClick();
		// the teachers' tree, searched by number
		picker.findViewById(R.id.tab_teacher).performClick();
		ListView teachers = bookList(picker, "teacher");
		type(view(picker), R.id.edi_search, "13900000005");
		assertEquals(asList("赵老师(13900000005)"), book(teachers));
		teachers.getChildAt(0).findViewById(R.id.imageView2).performClick();
		picker.findViewById(R.id.top_right).performClick();
		assertEquals(BottomMenuHomePage.class.getName(), next(picker).getComponent().getClassName());

		controller.pause().resume();
		assertEquals("张爸爸等4位用户", text(view(sms), R.id.EditText_userlinkinfo));
		sms.findViewById(R.id.Button_sendsms).performClick();
		assertEquals("发送信息内容不能为空!", toast());
		type(view(sms), R.id.EditText_smsinfo, "明天放假");
		sms.findViewById(R.id.Button_sendsms).performClick();
		waitUntil("sent", new Callable<Boolean>() {
			public Boolean call() {
				// the progress dialog shows first
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog);
			}
		});
		assertEquals("发送短信成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(asList("SMS 13900000003 明天放假", "SMS 13700000003 明天放假", "SMS 13900000004 明天放假",
				"SMS 13900000008 明天放假", "SMS 13900000005 明天放假"), server.smsLines());
	}

	/** The rows of the platform tree screen, once it shows count of them. */
	private static List<String> tree(final ListView list, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return rows(list, R.id.itemName);
	}

	@Test
	public void platformTreeCollectsTheCheckedContactsOfBothTabs() throws Exception {
		// a teacher in a group below the classes: its grade shows, with nothing to expand
		server.add("GROUP|30|1|1|三年级", "GROUP|31|30|3|三年级兴趣组", "USER|11|13900000009|123456|2|吴老师|31|1,1,0|13900000009|");
		loginAs("13900000001", "123456");
		Schoolgrouplist page = Robolectric.buildActivity(Schoolgrouplist.class).setup().get();
		ListView groups = (ListView) page.findViewById(R.id.schoolgrouplist);
		assertEquals(asList("一年级", "二年级"), tree(groups, 2));
		assertEquals(View.VISIBLE, page.findViewById(R.id.lin_tabs).getVisibility());
		// 一年级(1)班 checked; in 一年级(2)班, opened, the image beside 陈妈妈 is tapped: only a row tap
		// checks a contact
		shadowOf(groups).performItemClick(0);
		rows(groups, R.id.itemName);
		groups.getChildAt(1).findViewById(R.id.itemImage2).performClick();
		shadowOf(groups).performItemClick(2);
		assertEquals(asList("一年级", "一年级(1)班", "一年级(2)班", "陈妈妈   (13900000007)", "二年级"), tree(groups, 5));
		groups.getChildAt(3).findViewById(R.id.itemImage2).performClick();
		// 二年级 checked and opened down to 周爸爸, who is then unchecked
		groups.getChildAt(4).findViewById(R.id.itemImage2).performClick();
		shadowOf(groups).performItemClick(4);
		shadowOf(groups).performItemClick(5);
		assertEquals("周爸爸   (13900000008)", tree(groups, 7).get(6));
		shadowOf(groups).performItemClick(6);

		// the teachers' tree (its tab tapped twice): 三年级 opens and closes again
		page.findViewById(R.id.tab_teacher).performClick();
		assertEquals(asList("阳光实验小学", "一年级", "二年级", "三年级"), tree(groups, 4));
		page.findViewById(R.id.tab_teacher).performClick();
		shadowOf(groups).performItemClick(3);
		shadowOf(groups).performItemClick(3);
		assertEquals(asList("阳光实验小学", "一年级", "二年级", "三年级"), tree(groups, 4));

		page.findViewById(R.id.btn_checked_users).performClick();
		List<String> chosen = new ArrayList<String>();
		for (UserlinkInfoResp user : RockApplication.getInstance().getLinkMans())
			chosen.add(user.getUsername());
		assertEquals(asList("张爸爸", "刘妈妈"), chosen);
		assertEquals(BottomMenuHomePage.class.getName(), next(page).getComponent().getClassName());
	}

	@Test
	public void addressBookFromMorePageShowsTreesSearchesAndCalls() throws Exception {
		loginAs("13900000001", "123456");
		AdressBookPage page = addressBook(View.VISIBLE);
		ListView parents = bookList(page, "parent");
		shadowOf(parents).performItemClick(0);
		shadowOf(parents).performItemClick(1);
		shadowOf(parents).performItemClick(2);
		assertEquals(asList("阳光实验小学", "一年级", "一年级(1)班", "张爸爸(13900000003|13700000003)",
				"刘妈妈(13900000004)", "一年级(2)班", "二年级"), book(parents));
		// a contact with two numbers is called and texted at the first
		shadowOf(parents).performItemClick(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("tel:13900000003", next(page).getDataString());
		// collapsing a group hides everything below it
		shadowOf(parents).performItemClick(1);
		assertEquals(asList("阳光实验小学", "一年级", "二年级"), book(parents));
		type(view(page), R.id.edi_search, "1370");
		assertEquals(asList("张爸爸(13900000003|13700000003)"), book(parents));
		shadowOf(parents).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("13900000003", text(view(started(page, LocalSendSmsActivity.class)), R.id.tex_address));
		type(view(page), R.id.edi_search, "");
		assertEquals(asList("阳光实验小学"), book(parents));

		page.findViewById(R.id.tab_teacher).performClick();
		ListView teachers = bookList(page, "teacher");
		type(view(page), R.id.edi_search, "赵");
		assertEquals(asList("赵老师(13900000005)"), book(teachers));
		shadowOf(teachers).performItemClick(0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(asList("使用本机发送短信", "使用本机拨打电话", "取消"),
				asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(1);
		Intent call = next(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());

		// a parent has the teachers' book alone, without tabs
		loginAgain("13900000003");
		page = addressBook(View.GONE);
		teachers = bookList(page, "teacher");
		type(view(page), R.id.edi_search, "李");
		assertEquals(asList("李老师(13900000002|13800000002)"), book(teachers));
	}

	@Test
	public void localSmsGoesOutThroughThePhoneAndReportsTheSentBroadcast() throws Exception {
		// a class teacher (user type 2) has the parents' book alone, without tabs
		loginAs("13900000002", "123456");
		AdressBookPage page = addressBook(View.GONE);
		ListView parents = bookList(page, "parent");
		type(view(page), R.id.edi_search, "刘");
		shadowOf(parents).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		LocalSendSmsActivity local = started(page, LocalSendSmsActivity.class);
		assertEquals("13900000004", text(view(local), R.id.tex_address));

		// the phone's SMS service, which Robolectric leaves out
		ShadowServiceManager.addBinderService("isms", ISms.class,
				ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
					public IBinder asBinder() {
						return new Binder();
					}
				}));
		type(view(local), R.id.edi_sms_content, "请来学校一趟");
		local.findViewById(R.id.btn_send).performClick();
		assertEquals("正在使用本机发送短信！", toast());
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000004", sent.getDestinationAddress());
		assertEquals("请来学校一趟", sent.getText());
		sent.getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短信发送成功！", toast());
		sent.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短信发送失败！", toast());
	}

	@Test
	public void platformContactsPageSearchAndOfferEachNumber() throws Exception {
		loginAs("13900000002", "123456");
		LinkmanPage contacts = Robolectric.buildActivity(LinkmanPage.class).setup().get();
		contacts.findViewById(R.id.Button_cloud).performClick();
		UserlinkInfoList list = started(contacts, UserlinkInfoList.class);
		waitForRows(list, 4);
		assertEquals(asList("周爸爸 13900000008", "陈妈妈 13900000007", "刘妈妈 13900000004",
				"张爸爸 13900000003|13700000003"), contacts(list));

		// a contact with one number offers it at once
		clickRow(list, 2);
		assertEquals("13900000004", text(popup(), R.id.TextView_number));
		popup().findViewById(R.id.Button_smslocal).performClick();
		assertEquals("smsto:13900000004", next(list).getDataString());
		// a contact with several numbers lists them, each offered on its own
		clickRow(list, 3);
		ShowMoreUsernumberList numbers = started(list, ShowMoreUsernumberList.class);
		assertEquals(asList("张爸爸 13900000003", "张爸爸 13700000003"), contacts(numbers));
		clickRow(numbers, 1);
		popup().findViewById(R.id.Button_phonecloud).performClick();
		assertEquals("tel:13700000003", next(numbers).getDataString());
		clickRow(numbers, 0);
		popup().findViewById(R.id.Button_smscloud).performClick();
		started(numbers, SendSms.class);

		list.findViewById(R.id.top_right).performClick();
		type(popup(), R.id.EditText_key, "赵");
		popup().findViewById(R.id.Button_teach).performClick();
		waitForRows(list, 1);
		assertEquals(asList("赵老师 13900000005"), contacts(list));
		// nothing found: the list empties
		list.findViewById(R.id.top_right).performClick();
		type(popup(), R.id.EditText_key, "钱");
		popup().findViewById(R.id.Button_parent).performClick();
		waitUntil("nothing found", new Callable<Boolean>() {
			public Boolean call() {
				return "没有加载到数据.".equals(toast());
			}
		});
		assertEquals(asList(), contacts(list));
		// one page only: both ends say so
		shadowOf(list).clickMenuItem(R.id.menu_next);
		assertEquals("已到末页", toast());
		shadowOf(list).clickMenuItem(R.id.menu_previous);
		assertEquals("已到首页", toast());
	}

	@Test
	public void phoneContactsListOfferSmsAndUploadThePhoneBook() throws Exception {
		phoneContacts();
		loginAs("13900000003", "123456");
		LinkmanPage contacts = Robolectric.buildActivity(LinkmanPage.class).setup().get();
		contacts.findViewById(R.id.Button_local).performClick();
		LocallinkInfoList list = started(contacts, LocallinkInfoList.class);
		assertEquals(asList("王芳 13511112222", "赵强 01088886666"), contacts(list));
		clickRow(list, 1);
		assertEquals("赵强", text(popup(), R.id.TextView_linkman));
		popup().findViewById(R.id.Button_smslocal).performClick();
		assertEquals("smsto:01088886666", next(list).getDataString());

		list.findViewById(R.id.top_right).performClick();
		popup().findViewById(R.id.Button_syclink).performClick();
		waitUntil("upload", new Callable<Boolean>() {
			public Boolean call() {
				return "同步成功".equals(toast());
			}
		});
		assertEquals(asList("王芳 wangfang@example.com|13511112222", "赵强 01088886666", "孙丽 sunli@example.com"),
				server.phoneBook("13900000003"));

		// platform SMS opens the group SMS screen, where a parent may not pick recipients
		clickRow(list, 0);
		popup().findViewById(R.id.Button_smscloud).performClick();
		SendSms sms = started(list, SendSms.class);
		sms.findViewById(R.id.ImageButton_selectUserlink).performClick();
		assertEquals("对不起，您不具备群发短信的权限！", toast());
		assertNull(next(sms));
	}

	private static Intent tabIntent(TabLinkMan page, String tag) {
		TabHost tabs = (TabHost) page.findViewById(android.R.id.tabhost);
		TabHost.TabSpec spec = Shadow.<ShadowTabHost>extract(tabs).getSpecByTag(tag);
		return Shadow.<ShadowTabHost.ShadowTabSpec>extract(spec).getContentAsIntent();
	}

	@Test
	public void pickerShowsChosenNumbersInTheSelectedTabWhereTheyAreRemoved() throws Exception {
		loginAs("13900000002", "123456");
		Bundle local = new Bundle();
		local.putString(SendSms.COME.TAG, SendSms.COME.LOCAL);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TabLinkMan.class);
		TabLinkMan fromLocal = Robolectric.buildActivity(TabLinkMan.class, open.putExtras(local)).setup().get();
		assertEquals(SelectLocallinkInfoList.class.getName(), tabIntent(fromLocal, "tab2").getComponent().getClassName());
		PhoneContacts book = phoneContacts();
		ActivityController<SelectLocallinkInfoList> phone = Robolectric.buildActivity(SelectLocallinkInfoList.class,
				tabIntent(fromLocal, "tab2")).setup();
		clickRow(phone.get(), 0);
		// shown again, the phone book is read again: the pick stays ticked, the cursor is closed
		phone.pause().resume();
		assertEquals(asList(true, false), ticks(phone.get()));
		assertTrue(book.last.isClosed());
		open.replaceExtras(new Bundle());
		TabLinkMan page = Robolectric.buildActivity(TabLinkMan.class, open).setup().get();
		TabWidget indicators = (TabWidget) page.findViewById(android.R.id.tabs);
		assertEquals("已选用户", text(indicators.getChildAt(0), R.id.name));
		assertEquals("选择用户", text(indicators.getChildAt(1), R.id.name));
		assertEquals(1, ((TabHost) page.findViewById(android.R.id.tabhost)).getCurrentTab());

		// the tabs' screens, run as the tab host would run them
		ActivityController<SelectUserlinkInfoList> tab2 = Robolectric.buildActivity(SelectUserlinkInfoList.class,
				tabIntent(page, "tab2")).setup();
		SelectUserlinkInfoList pick = tab2.get();
		waitForRows(pick, 4);
		clickRow(pick, 2);
		clickRow(pick, 3);
		SelectShowMoreUsernumberList numbers = started(pick, SelectShowMoreUsernumberList.class);
		assertEquals(asList("张爸爸 13900000003", "张爸爸 13700000003"), contacts(numbers));
		clickRow(numbers, 1);
		// back from the numbers, the pick made before is still ticked
		tab2.pause().resume();
		assertEquals(asList(false, false, true, false), ticks(pick));

		ActivityController<ShowSelectedShowMoreUsernumberList> tab1 = Robolectric
				.buildActivity(ShowSelectedShowMoreUsernumberList.class, tabIntent(page, "tab1")).setup();
		ShowSelectedShowMoreUsernumberList chosen = tab1.get();
		assertEquals(asList("王芳 13511112222", "刘妈妈 13900000004", "张爸爸 13700000003"), contacts(chosen));
		clickRow(chosen, 1);
		clickRow(chosen, 0);
		assertEquals(asList("张爸爸 13700000003"), contacts(chosen));
		// a pick taken back leaves the selected tab too, once it is shown again
		clickRow(numbers, 1);
		tab1.pause().resume();
		assertEquals(asList(), contacts(chosen));
	}
}

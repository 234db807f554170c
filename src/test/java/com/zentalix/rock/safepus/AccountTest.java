package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.BindUserImei;
import com.zentalix.rock.safepus.activity.business.ValidcodeBindUserImei;
import com.zentalix.rock.safepus.activity.common.BlindMobileActivity;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.EditPwd;
import com.zentalix.rock.safepus.activity.common.FindPwd;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.activity.common.WellcomePage;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Accounts: password and code login, rebinding, find and change password, account binding, the older
 * splash and the session check, each from the app's start against the stub server.
 */
public class AccountTest extends AppTestBase {

	/** Clicks a view and returns the toast the click leads to. */
	private static String clickForToast(View v) throws Exception {
		ShadowToast.reset();
		v.performClick();
		waitUntil("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return toast() != null;
			}
		});
		return toast();
	}

	/** Each step types a text into a field (none for id 0), clicks the button and checks the toast. */
	private static void steps(View root, View button, Object... idTextToast) throws Exception {
		for (int i = 0; i < idTextToast.length; i += 3) {
			if ((Integer) idTextToast[i] != 0)
				type(root, (Integer) idTextToast[i], (String) idTextToast[i + 1]);
			assertEquals(idTextToast[i + 2], clickForToast(button));
		}
	}

	/** Waits for a dialog other than a progress dialog. */
	private static AlertDialog dialog() throws Exception {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog clickForDialog(View v) throws Exception {
		ShadowAlertDialog.reset();
		v.performClick();
		return dialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The last code the server texted to the mobile, or a wrong one. */
	private static String code(String mobile, boolean right) {
		String code = null;
		for (String line : server.smsLines()) {
			if (line.startsWith("SMS " + mobile + " 您的验证码是"))
				code = line.substring(line.length() - 6);
		}
		return right ? code : code.equals("000000") ? "111111" : "000000";
	}

	/** The new password the server texted last. */
	private static String newPassword() {
		List<String> sms = server.smsLines();
		String last = sms.get(sms.size() - 1);
		assertTrue(last, last.contains("您的新密码是"));
		return last.substring(last.length() - 6);
	}

	/** The saved accounts, account to password. */
	private static Map<String, Object> saved() {
		Map<String, Object> saved = new TreeMap<String, Object>();
		for (Map<String, Object> row : DBUtil.bopDB(RuntimeEnvironment.getApplication())
				.query("SELECT * FROM USERLOGIN", null))
			saved.put((String) row.get("ACCOUNT"), row.get("PASSWORD"));
		return saved;
	}

	private static View form(LoginActivity login) {
		return login.getFragmentManager().findFragmentById(R.id.login_FrameLayout).getView();
	}

	private static View root(Activity a) {
		return a.findViewById(android.R.id.content);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A password login typed at the login screen, up to its refusal toast. */
	private static String refusedLogin(LoginActivity login, String account, String password) throws Exception {
		type(form(login), R.id.edi_username, account);
		type(form(login), R.id.edi_password, password);
		String refusal = clickForToast(form(login).findViewById(R.id.btn_login));
		assertNull(shadowOf(login).getNextStartedActivity());
		return refusal;
	}

	private static BottomMenuHomePage login(LoginActivity login, String account, String password, boolean remember)
			throws Exception {
		typeLogin(login, account, password, remember);
		return started(login, BottomMenuHomePage.class);
	}

	private static MorePage more() {
		return Robolectric.buildActivity(MorePage.class).setup().get();
	}

	/** 13900000002 logs in and opens a page with a button of the more page. */
	private static <T extends Activity> T fromMorePage(int button, Class<T> cls) throws Exception {
		loginAs("13900000002", "123456");
		MorePage more = more();
		more.findViewById(button).performClick();
		return started(more, cls);
	}

	/** Logs off on the more page, as a user does to log in with another account. */
	private static LoginActivity logoff() throws Exception {
		MorePage more = more();
		clickForDialog(more.findViewById(R.id.btn_logoff)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return started(more, LoginActivity.class);
	}

	private static <T extends Activity> T startWithAccount(Class<T> cls, String account) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("IMEI_LOGIN_USERNAME", account);
		intent.putExtra("IMEI_LOGIN_PASSWORD", "123456");
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void passwordLoginRemembersOrForgetsTheAccount() throws Exception {
		// no saved account: the trial account is filled in and logs in, and is never stored
		LoginActivity login = startToLogin();
		assertEquals("体验账号", text(form(login), R.id.edi_username));
		form(login).findViewById(R.id.btn_login).performClick();
		started(login, BottomMenuHomePage.class);
		assertEquals("10010", RockApplication.getInstance().getLoginUser().getUsername());
		assertTrue(saved().isEmpty());

		login(logoff(), "13900000002", "123456", true);
		login(logoff(), "13900000001", "123456", true);
		assertEquals("[13900000001, 13900000002]", saved().keySet().toString());
		login(logoff(), "13900000002", "123456", false);
		assertEquals("[13900000001]", saved().keySet().toString());
	}

	@Test
	public void savedAccountListFillsTheFieldsAndDeletes() throws Exception {
		loginAs("13900000002", "123456");
		login(logoff(), "13900000001", "123456", true);
		View form = form(logoff());
		form.findViewById(R.id.btn_show_user).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.userlogin_list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		int other = text(list.getChildAt(0), R.id.ItemTextAccount).equals("13900000002") ? 0 : 1;
		shadowOf(list).performItemClick(other);
		assertEquals("13900000002", text(form, R.id.edi_username));
		assertEquals("123456", text(form, R.id.edi_password));
		assertFalse(pop.isShowing());

		form.findViewById(R.id.btn_show_user).performClick();
		list.getChildAt(1 - other).findViewById(R.id.ItemDeleteImage).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[13900000002]", saved().keySet().toString());
	}

	@Test
	public void passwordLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity login = startToLogin();
		View form = form(login);
		type(form, R.id.edi_username, "");
		assertEquals("", text(form, R.id.edi_password));
		assertEquals("用户帐号不能为空!", clickForToast(form.findViewById(R.id.btn_login)));
		assertEquals("密码不能为空!", refusedLogin(login, "13900000002", ""));
		assertEquals("用户名或密码错误", refusedLogin(login, "13900000003", "654321"));
	}

	@Test
	public void parentLoginBindsThisDeviceAndBoundAccountRebindsWithCode() throws Exception {
		// a parent's login goes on to imeilogin, which binds this device to the account
		loginAs("13900000003", "123456");
		login(logoff(), "13900000003", "123456", true);
		assertEquals(3, RockApplication.getInstance().getLoginUser().getUserType());

		// an account bound to another device is offered the rebinding
		LoginActivity login = logoff();
		typeLogin(login, "13900000004", "123456", true);
		AlertDialog offer = dialog();
		assertEquals("系统检测到您的账号在不同设备上登陆，为保证账号安全，请重新绑定当前手机!", message(offer));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BlindMobileActivity bind = started(login, BlindMobileActivity.class);
		assertEquals(2, bind.getIntent().getIntExtra("pageType", 0));
		assertEquals("13900000004", text(root(bind), R.id.edi_account));

		assertEquals("验证码将通过短信的形式发送您的手机.请注意查收.", clickForToast(bind.findViewById(R.id.getValidcode)));
		steps(root(bind), bind.findViewById(R.id.btn_validcodeLogin),
				R.id.validcode, code("13900000004", false), "你输入的用户名或者验证码有误 .");
		type(root(bind), R.id.validcode, code("13900000004", true));
		bind.findViewById(R.id.btn_validcodeLogin).performClick();
		started(bind, BottomMenuHomePage.class);
		assertEquals("123456", saved().get("13900000004"));

		// bound to this device now: the password login goes through
		login(logoff(), "13900000004", "123456", true);
	}

	@Test
	public void codeLoginWithTheCodeTextedToTheParent() throws Exception {
		final LoginActivity login = startToLogin();
		login.findViewById(R.id.btn_validcode_login).performClick();
		waitUntil("code login form", new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.edi_valid_code) != null;
			}
		});
		View form = form(login);
		steps(form, form.findViewById(R.id.btn_valid_code),
				R.id.edi_username, "13900009999", "您输入的用户名有误!");
		assertTrue(server.smsLines().isEmpty());

		steps(form, form.findViewById(R.id.btn_valid_code),
				R.id.edi_username, "13900000007", "验证码将通过短信的形式发送您的手机.请注意查收.");
		steps(form, form.findViewById(R.id.btn_login),
				R.id.edi_valid_code, code("13900000007", false), "验证码输入有误，请重新输入！");
		type(form, R.id.edi_valid_code, code("13900000007", true));
		form.findViewById(R.id.btn_login).performClick();
		started(login, BottomMenuHomePage.class);
		// the answer's password (Base64) is stored
		assertEquals("{13900000007=123456}", saved().toString());
	}

	@Test
	public void findPasswordFromLoginResetsItAndShowsTheNewOne() throws Exception {
		LoginActivity login = startToLogin();
		login.findViewById(R.id.findpassword).performClick();
		FindPwd find = started(login, FindPwd.class);
		View getCode = find.findViewById(R.id.btn_vadiecode);
		View ok = find.findViewById(R.id.login_submit);
		steps(root(find), getCode,
				0, null, "帐号不能为空!",
				R.id.edtt_account, "10010", "10010用户不能使用找密码功能!",
				R.id.edtt_account, "13900009999", "您输入的手机号有误或不存在，请重新输入！");
		steps(root(find), ok,
				R.id.edtt_validcode, "123456", "找不到该用户 .");

		steps(root(find), getCode,
				R.id.edtt_account, "13900000002", "验证码将通过短信的形式发送13900000002手机上.请注意查收.");
		steps(root(find), ok,
				R.id.edtt_validcode, "", "验证码不能为空!",
				R.id.edtt_validcode, code("13900000002", false), "你输入的验证码有误，请重新输入 .");
		type(root(find), R.id.edtt_validcode, code("13900000002", true));
		AlertDialog shown = clickForDialog(ok);
		String password = newPassword();
		assertEquals("您的密码已经重置:" + password + ",下次登陆时请使用新密码，是否立刻修改密码!", message(shown));
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(find, EditPwd.class);

		assertEquals("用户名或密码错误", refusedLogin(startToLogin(), "13900000002", "123456"));
		loginAs("13900000002", password);
	}

	@Test
	public void findPasswordFromMorePageUpdatesTheStoredUser() throws Exception {
		FindPwd find = fromMorePage(R.id.getpassword, FindPwd.class);
		type(root(find), R.id.edtt_account, "13900000002");
		clickForToast(find.findViewById(R.id.btn_vadiecode));
		type(root(find), R.id.edtt_validcode, code("13900000002", true));
		clickForDialog(find.findViewById(R.id.login_submit));
		String password = newPassword();
		assertEquals(password, RockApplication.getInstance().getLoginUser().getPassword());
		assertEquals(password, saved().get("13900000002"));
	}

	@Test
	public void changePasswordChecksInOrderThenLogsInAgain() throws Exception {
		EditPwd edit = fromMorePage(R.id.editpassword, EditPwd.class);
		View ok = edit.findViewById(R.id.login_submit);
		steps(root(edit), ok,
				0, null, "用户帐号不能为空!",
				R.id.edtt_account, "10010", "不能更新10010用户的密码!",
				R.id.edtt_account, "13900000002", "原密码不能为空!",
				R.id.edtt_old_pwd, "654321", "新密码不能为空!",
				R.id.edtt_new_pwd, "abc123", "重复新密码不能为空!",
				R.id.edtt_new_pwd2, "abc124", "用户名或密码错误",
				R.id.edtt_old_pwd, "123456", "两次新密码不相同!");
		type(root(edit), R.id.edtt_new_pwd2, "abc123");
		AlertDialog done = clickForDialog(ok);
		assertEquals("密码修改成功，请重新登陆，谢谢！", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = started(edit, LoginActivity.class);
		assertEquals("用户名或密码错误", refusedLogin(login, "13900000002", "123456"));
		login(login, "13900000002", "abc123", false);

		// a trial user is refused before anything is read
		login(logoff(), "10018", "123456", false);
		edit = Robolectric.buildActivity(EditPwd.class).setup().get();
		assertEquals("体验账号不能修改密码！", clickForToast(edit.findViewById(R.id.login_submit)));
	}

	@Test
	public void bindAccountWithNewPasswordLogsInOnThisDevice() throws Exception {
		loginAs("13900000003", "123456");
		BindUserImei bind = startWithAccount(BindUserImei.class, "13900000003");
		View ok = bind.findViewById(R.id.login_submit);
		assertEquals("13900000003", text(root(bind), R.id.edtt_account));
		steps(root(bind), ok,
				0, null, "新密码不能为空!",
				R.id.edtt_new_pwd, "123456", "重复新密码不能为空!",
				R.id.edtt_new_pwd2, "123456", "新密码不能与旧密码一致!",
				R.id.edtt_new_pwd, "abc123", "两次新密码不相同!");
		type(root(bind), R.id.edtt_new_pwd2, "abc123");
		ok.performClick();
		started(bind, BottomMenuHomePage.class);
		assertEquals("abc123", saved().get("13900000003"));
		assertEquals("abc123", RockApplication.getInstance().getLoginUser().getPassword());
		assertEquals("用户名或密码错误", refusedLogin(logoff(), "13900000003", "123456"));
	}

	@Test
	public void bindAccountWithCodeMovesItToThisDevice() throws Exception {
		startToLogin();
		ValidcodeBindUserImei bind = startWithAccount(ValidcodeBindUserImei.class, "13900000004");
		assertEquals("验证码不能为空!", clickForToast(bind.findViewById(R.id.login_submit)));
		assertEquals("验证码将通过短信的形式发送您的手机.请注意查收.", clickForToast(bind.findViewById(R.id.btn_get_validcode)));
		type(root(bind), R.id.bind_validcode, code("13900000004", true));
		bind.findViewById(R.id.login_submit).performClick();
		started(bind, BottomMenuHomePage.class);
		assertEquals("绑定成功！", toast());
		assertEquals("{13900000004=123456}", saved().toString());
		login(logoff(), "13900000004", "123456", true);
	}

	@Test
	public void olderSplashLogsInTheSavedAccountOrOpensLogin() throws Exception {
		started(Robolectric.buildActivity(WellcomePage.class).setup().get(), LoginActivity.class);
		// the base info it fetched is stored
		assertEquals(1, DBUtil.bopDB(RuntimeEnvironment.getApplication()).query("SELECT * FROM APPIDINFO", null).size());

		waitForTabs(loginAs("13900000002", "123456"));
		started(Robolectric.buildActivity(WellcomePage.class).setup().get(), BottomMenuHomePage.class);
		assertEquals("13900000002", RockApplication.getInstance().getLoginUser().getUsername());
		assertEquals(2, RockApplication.getInstance().getLoginUser().getUserType());
	}

	@Test
	public void loginElsewhereOffersReloginOrExit() throws Exception {
		loginAs("13900000002", "123456");
		more();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// another device logs in with the account
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080/mobile").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("<request cmd=\"login\"><username>13900000002</username><password>123456</password></request>"
				.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());

		MorePage more = more();
		AlertDialog asked = dialog();
		assertEquals("您的账号异地登陆，是否重新登陆？", message(asked));
		assertEquals("重新登陆", asked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(more, LoginActivity.class);

		ShadowAlertDialog.reset();
		EditPwd edit = Robolectric.buildActivity(EditPwd.class).setup().get();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
	}
}

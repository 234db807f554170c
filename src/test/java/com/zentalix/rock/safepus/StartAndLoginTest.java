/*
 * Checks the start and login flow: the first start without a saved account fetches base
 * information and shows the login screen, a password login stores the account and opens the tabbed
 * home screen, a saved account logs in by itself at the next start, and a wrong password leaves
 * the user on the login screen. Logging in and waiting go through AppTestBase helpers, and badge
 * reads the notice count on the home screen's third tab.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.LoginButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class StartAndLoginTest extends AppTestBase {
	/**
	 * Tab index 2 holds the notice counter; when the counter is hidden this returns the empty
	 * string rather than its text.
	 */
	private static String badge(BottomMenuHomePage home) {
		View tab2 = ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(2);
		TextView count = (TextView) tab2.findViewById(R.id.notice_account);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	@Test
	public void startWithoutSavedUserFetchesBaseInfoAndOpensLogin() throws Exception {
		LoginActivity login = startToLogin();
		assertEquals("用户登陆", ((TextView) login.findViewById(R.id.text_top_title)).getText().toString());
		// The mobile URL comes from the base information fetched during start, so this shows that
		// request reached the stub server.
		assertEquals("http://localhost:8080/mobile", RockApplication.getInstance().getBaseinfo().getMobileUrl());

		// turned, the screen keeps its one form, and the other tab hides it
		ActivityController<LoginActivity> turned = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
		ViewGroup forms = (ViewGroup) turned.get().findViewById(R.id.login_FrameLayout);
		assertEquals(1, forms.getChildCount());
		turned.get().findViewById(R.id.btn_validcode_login).performClick();
		// Idling the main looper lets the posted fragment change run before the children are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, forms.getChildCount());
		// The second tab adds its own form and hides the first instead of removing it.
		assertEquals(View.GONE, forms.getChildAt(0).getVisibility());
	}

	@Test
	public void passwordLoginStoresAccountAndOpensHomeWithTabsAndBadge() throws Exception {
		// the trial account is never stored, so the next start asks for a login again
		BottomMenuHomePage teacherHome = loginAs("10010", "123456");
		waitForTabs(teacherHome);
		// This account gets five tabs and a badge of 1.
		assertEquals(5, ((TabWidget) teacherHome.findViewById(android.R.id.tabs)).getChildCount());
		assertEquals("1", badge(teacherHome));

		BottomMenuHomePage home = loginAs("13900000003", "123456");
		List<Map<String, Object>> saved = DBUtil.bopDB(RuntimeEnvironment.getApplication())
				.query("SELECT * FROM USERLOGIN", null);
		// Only the second login is stored: one row holding that account, with the user type kept
		// as the string "3".
		assertEquals(1, saved.size());
		assertEquals("13900000003", saved.get(0).get("ACCOUNT"));
		assertEquals("3", saved.get(0).get("userType"));
		waitForTabs(home);
		// a parent (user type 3) has no group SMS tab; five notices since 100 days ago show as 4
		assertEquals(4, ((TabWidget) home.findViewById(android.R.id.tabs)).getChildCount());
		assertEquals("4", badge(home));
	}

	@Test
	public void savedAccountLogsInByItselfAtTheNextStart() throws Exception {
		loginAs("13900000002", "123456");
		final WellcomActivity start = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		// the automatic login shows the school's pictures first; closing them opens the home screen
		waitUntil("school pictures", new Callable<Boolean>() {
			public Boolean call() {
				return start.findViewById(R.id.img_del).getVisibility() == View.VISIBLE;
			}
		});
		// The automatic login has already set the application's login user by the time the
		// pictures appear.
		assertEquals("13900000002", RockApplication.getInstance().getLoginUser().getUsername());
		start.findViewById(R.id.img_del).performClick();
		started(start, BottomMenuHomePage.class);
	}

	@Test
	public void wrongPasswordShowsRefusalAndStaysOnLogin() throws Exception {
		final LoginActivity login = startToLogin();
		typeLogin(login, "13900000002", "wrong", true);
		waitUntil("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return toast() != null;
			}
		});
		// The refusal arrives as a toast carrying the server's message.
		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		View form = login.getFragmentManager().findFragmentById(R.id.login_FrameLayout).getView();
		// The login button must leave its in-progress state so the user can try again.
		assertFalse(((LoginButton) form.findViewById(R.id.btn_login)).isLoginning());
	}
}

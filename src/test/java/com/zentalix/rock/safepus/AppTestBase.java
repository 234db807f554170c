/*
 * Base class for the Robolectric app tests: it starts one stub server per test class, resets its
 * data before each test and, after each test, drains the app's HTTP task queue so late answers
 * land while the app is still alive. Subclasses drive screens through started, which takes the
 * next intent an activity fired and builds its target. They also use waitUntil, which advances the
 * paused main looper until a condition holds. loginAs chains the launcher, the login form and the
 * home screen in the order a user meets them. The TabHost shadow applies to every subclass through
 * the class's Config.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Runs the app under Robolectric against the stub server (started once per test class on the ports
 * the app's resources name, its state reset before each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TabWidgetTabHost.class)
public abstract class AppTestBase {
	/**
	 * Shared by every test in a class and set once in startServer, so each test sees the data that
	 * reset() restores rather than what earlier tests left.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The data file seeds the accounts, cards and notices the subclasses assert on, and
		// reset() brings the server back to it before each test.
		server = new StubServer(8080, 8554, "stubs/server/data.txt");
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/**
	 * Lets the answers to the requests still queued reach the app while this test's app is alive:
	 * the queue runs in order, so once a marker task has run, every earlier answer is on the looper.
	 */
	@After
	public void deliverPendingAnswers() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		HttpServices.getInstance().tasksQueues.put(new Task() {
			@Override
			public void execute() {
				done.countDown();
			}
		});
		// The latch is counted down on the queue's own thread, and the wait ends there or after 30
		// s, whichever comes first.
		done.await(30, TimeUnit.SECONDS);
		// Running the looper after the marker delivers the answers the earlier tasks posted to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, including delayed messages up to the given time, until cond holds. */
	protected static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
		// Each round advances the looper's clock by 50 ms and sleeps 10 ms of real time so
		// background threads can post. That gives 1000 rounds, 50 s of looper time and at least 10
		// s of real time, before the AssertionError naming what.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked only after an idle, so even one that already holds costs
			// one 50 ms step.
			if (cond.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for the activity that from starts, checks its class and runs it. */
	protected static <T extends Activity> T started(final Activity from, Class<T> cls) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(cls.getSimpleName() + " started", new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each call to started
				// consumes one start and a later call waits for the next.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Full class names are compared, so a start of any other screen fails here instead of
		// being skipped.
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// The activity is built from that very intent, so its extras reach it, and setup() takes
		// it through create, start and resume.
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The launcher screen, up to the login screen it opens when no account is saved. */
	protected static LoginActivity startToLogin() throws Exception {
		// The launcher is built fresh on each call; if it opens a screen other than login, the
		// class check in started fails.
		return started(Robolectric.buildActivity(WellcomActivity.class).setup().get(), LoginActivity.class);
	}

	/** Types a password login into the login screen and clicks its login button. */
	protected static void typeLogin(LoginActivity login, String account, String password, boolean remember) {
		// The form lives in the fragment inside login_FrameLayout, so its fields are looked up in
		// that fragment's view.
		View form = login.getFragmentManager().findFragmentById(R.id.login_FrameLayout).getView();
		type(form, R.id.edi_username, account);
		type(form, R.id.edi_password, password);
		((CheckBox) form.findViewById(R.id.che_remmber_password)).setChecked(remember);
		// The click only sends the login request; its answer arrives later through the looper,
		// which callers run with started or waitUntil.
		form.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in from the app's start as a user would and returns the home screen, its tabs built. */
	protected static BottomMenuHomePage loginAs(String account, String password) throws Exception {
		LoginActivity login = startToLogin();
		typeLogin(login, account, password, true);
		BottomMenuHomePage home = started(login, BottomMenuHomePage.class);
		waitForTabs(home);
		return home;
	}

	/**
	 * Robolectric's TabHost keeps the tab indicators in the TabHost itself; a real TabHost puts them
	 * in its TabWidget, where the app looks them up. This moves each indicator there.
	 */
	@Implements(TabHost.class)
	public static class TabWidgetTabHost extends ShadowTabHost {
		@RealObject
		TabHost tabHost;

		@Implementation
		@Override
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			// The indicator view is the one the shadow made for this spec, and the super call left
			// it attached to the TabHost.
			View indicator = Shadow.<ShadowTabSpec>extract(spec).getIndicatorAsView();
			// A view that still has a parent cannot be added to another, so it is detached from
			// the TabHost before it goes into the TabWidget.
			tabHost.removeView(indicator);
			((TabWidget) tabHost.findViewById(android.R.id.tabs)).addView(indicator);
		}
	}

	/** Lets the home screen build its tabs (it builds them once the notice count has arrived). */
	protected static void waitForTabs(final BottomMenuHomePage home) throws Exception {
		waitUntil("home tabs", new Callable<Boolean>() {
			public Boolean call() {
				// The tab count is read from the TabWidget, which holds the indicators only
				// because of the shadow above.
				return ((TabWidget) home.findViewById(android.R.id.tabs)).getChildCount() > 0;
			}
		});
		// A further 400 ms of looper time lets the delayed messages posted while the tabs were
		// built run before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(home.getTabHost() != null);
	}
}

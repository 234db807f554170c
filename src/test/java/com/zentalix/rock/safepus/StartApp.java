/*
 * Runs the app once as a manual check rather than an assertion: it restores the app's saved data,
 * starts the welcome screen, follows whichever screen comes next and prints each one. The welcome
 * screen either shows the school pictures, which are printed and closed, or starts another
 * activity at once, and next turns the pending intent into that activity. An optional login is
 * typed when the login screen is reached. The data directory is saved back at the end so the next
 * run resumes from it.
 */
package com.zentalix.rock.safepus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Starts the app: runs the manifest's launcher activity against the running stub server and prints
 * each screen it reaches. The app's data is kept in target/app-state between starts;
 * -Dlogin=account/password types a password login into the login screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TabWidgetTabHost.class)
public class StartApp {
	/**
	 * A relative path, resolved against the working directory, so it lands in the project's target
	 * folder when run from Maven.
	 */
	private static final File STATE = new File("target/app-state");

	@Test
	public void start() throws Exception {
		File data = RuntimeEnvironment.getApplication().getDataDir();
		// Restoring the saved data first lets a stored account log in by itself, as on a real
		// second start.
		copy(STATE, data);
		final WellcomActivity welcome = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		AppTestBase.waitUntil("the first screen", new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait: visible pictures after an automatic login, or an
				// activity such as login having been started.
				return welcome.findViewById(R.id.img_del).getVisibility() == View.VISIBLE
						|| shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		Activity screen = welcome;
		if (welcome.findViewById(R.id.img_del).getVisibility() == View.VISIBLE) {
			print(welcome);
			welcome.findViewById(R.id.img_del).performClick();
		}
		screen = next(screen);
		print(screen);
		String login = System.getProperty("login");
		// The property is split at the first slash, so a/b/c types account a and password b/c;
		// without a slash nothing is typed.
		if (screen instanceof LoginActivity && login != null && login.contains("/")) {
			final LoginActivity loginScreen = (LoginActivity) screen;
			AppTestBase.typeLogin(loginScreen, login.substring(0, login.indexOf('/')),
					login.substring(login.indexOf('/') + 1), true);
			AppTestBase.waitUntil("the login", new Callable<Boolean>() {
				public Boolean call() {
					// Waits for either a refusal toast or the next activity; when no activity was
					// started, the toast is printed as the refusal.
					return AppTestBase.toast() != null || shadowOf(loginScreen).peekNextStartedActivity() != null;
				}
			});
			if (shadowOf(loginScreen).peekNextStartedActivity() != null)
				print(next(loginScreen));
			else
				System.out.println("Refused: " + AppTestBase.toast());
		}
		// Saving back after the run lets the next start see whatever account this one stored.
		copy(data, STATE);
	}

	private static Activity next(Activity from) throws Exception {
		// peek leaves the intent queued; its component names the activity class to build.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return AppTestBase.started(from, cls.asSubclass(Activity.class));
	}

	private static void print(Activity screen) throws Exception {
		if (screen instanceof BottomMenuHomePage)
			AppTestBase.waitForTabs((BottomMenuHomePage) screen);
		TextView title = (TextView) screen.findViewById(R.id.text_top_title);
		// The welcome screen gets a fixed label; other screens use their title view, or the
		// activity title when there is none.
		String text = screen instanceof WellcomActivity ? "school pictures"
				: title != null ? title.getText().toString() : screen.getTitle().toString();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + text);
	}

	private static void copy(File from, File to) throws Exception {
		// A missing source is skipped, so the first run starts from the app's empty data.
		if (!from.exists())
			return;
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles())
				copy(f, new File(to, f.getName()));
		} else {
			// Existing files are overwritten, but files that exist only in the target are never
			// deleted.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

/*
 * Drives the school-information screens under Robolectric against the stub server: the welcome
 * screen's picture flipper after an automatic login, the picture cache, the list reached from
 * MorePage and each entry's picture screen. The private helpers share a small vocabulary. swipe
 * feeds raw touch events to an activity, and flipper and shown read which picture is on screen.
 * loaded waits for a screen's loading view and returns its message, while rows, openEntry and
 * caption read the list and picture screens. Each test logs in first, so the welcome screen finds
 * a saved account, and the last test rewrites the stub server's INFO records before starting.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.ShowSchoolActivity;
import com.zentalix.rock.safepus.activity.business.ShowSchoolPicActivity;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SchoolInfoTest extends AppTestBase {
	/**
	 * Names of the stub server's picture files in the order the flipper holds them; index i is
	 * compared with flipper child i and with the file of the same name in the cache folder.
	 */
	private static final String[] PICS = { "school_gate.png", "school_building.png", "school_playground.png" };

	/** A horizontal fling of dx pixels over the screen (negative: to the left, the next picture). */
	private static void swipe(Activity a, float dx) {
		// All three events share the down time t and come 20 ms apart; with dx = -200 the finger
		// moves from x 300 through 200 to 100 at a fixed y of 200.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 200, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 200, 0));
	}

	private static ViewFlipper flipper(Activity a) {
		return (ViewFlipper) a.findViewById(R.id.fli_school_image);
	}

	private static int shown(Activity a) {
		// The tests expect the picture views to carry ids 1, 2 and 3 in order, so this value is
		// the shown picture's position counted from one.
		return flipper(a).getCurrentView().getId();
	}

	/** Starts the app with the saved account and waits for the school pictures (close button shown). */
	private static WellcomActivity startWithPictures() throws Exception {
		final WellcomActivity start = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		waitUntil("school pictures", new Callable<Boolean>() {
			public Boolean call() {
				// The close button becoming visible is the only sign used here that the pictures
				// are in place.
				return start.findViewById(R.id.img_del).getVisibility() == View.VISIBLE;
			}
		});
		return start;
	}

	/** The text of the screen's loading view once its spinner has stopped or the view has gone. */
	private static String loaded(final Activity a) throws Exception {
		final ViewGroup loading = (ViewGroup) a.findViewById(R.id.loadingProgressBar1);
		waitUntil("loaded", new Callable<Boolean>() {
			public Boolean call() {
				// Child 0 of the loading view is treated as its spinner; either the whole view
				// going away or the spinner stopping ends the wait.
				return loading.getVisibility() == View.GONE || loading.getChildAt(0).getVisibility() == View.GONE;
			}
		});
		// Returns the empty string when the whole view is gone, otherwise the message in child 1,
		// such as the text shown when no pictures or no data were loaded.
		return loading.getVisibility() == View.GONE ? "" : ((TextView) loading.getChildAt(1)).getText().toString();
	}

	/** MorePage's school info button, up to the loaded list. */
	private static ShowSchoolActivity openList() throws Exception {
		MorePage more = Robolectric.buildActivity(MorePage.class).setup().get();
		more.findViewById(R.id.btn_show_school_info).performClick();
		ShowSchoolActivity list = started(more, ShowSchoolActivity.class);
		loaded(list);
		return list;
	}

	private static List<String> rows(ShowSchoolActivity list) {
		ListView view = (ListView) list.findViewById(R.id.list_show_school_info);
		// Under Robolectric a ListView creates no row views until populateItems runs, so without
		// this call getChildCount would stay at zero.
		shadowOf(view).populateItems();
		List<String> rows = new ArrayList<String>();
		// Each row becomes title|content, so a whole list can be compared as one string.
		for (int i = 0; i < view.getChildCount(); i++)
			rows.add(((TextView) view.getChildAt(i).findViewById(R.id.simple_tex)).getText() + "|"
					+ ((TextView) view.getChildAt(i).findViewById(R.id.tex_content)).getText());
		return rows;
	}

	private static ShowSchoolPicActivity openEntry(ShowSchoolActivity list, int row) throws Exception {
		shadowOf((ListView) list.findViewById(R.id.list_show_school_info)).performItemClick(row);
		return started(list, ShowSchoolPicActivity.class);
	}

	private static String caption(Activity pic) {
		return ((TextView) pic.findViewById(R.id.tex_image_info)).getText().toString();
	}

	@Test
	public void startShowsTheFirstShowableEntrysPicturesAndOpensHomePastTheLast() throws Exception {
		loginAs("13900000002", "123456");
		WellcomActivity start = startWithPictures();
		ViewFlipper pics = flipper(start);
		// One flipper child per picture of the first showable entry.
		assertEquals(3, pics.getChildCount());
		// each picture is downloaded and kept under image/<username>
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image/13900000002");
		for (int i = 0; i < 3; i++) {
			Bitmap bm = ((BitmapDrawable) pics.getChildAt(i).getBackground()).getBitmap();
			assertEquals(160, bm.getWidth());
			// The cached copy must match the server's file byte for byte, so the picture is stored
			// exactly as downloaded.
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/pics", PICS[i]).toPath()),
					Files.readAllBytes(new File(cache, PICS[i]).toPath()));
		}
		// Trace: the flipper starts on picture 1, a left swipe moves to 2, a right swipe goes back
		// to 1, and two more left swipes reach 3.
		assertEquals(1, shown(start));
		swipe(start, -200);
		assertEquals(2, shown(start));
		swipe(start, 200);
		assertEquals(1, shown(start));
		swipe(start, -200);
		swipe(start, -200);
		assertEquals(3, shown(start));
		// On the last picture nothing has been started yet; only the next left swipe opens the
		// home screen.
		assertNull(shadowOf(start).getNextStartedActivity());
		swipe(start, -200);
		started(start, BottomMenuHomePage.class);
	}

	@Test
	public void secondStartReadsThePicturesFromTheCacheAndClosesWithTheButton() throws Exception {
		loginAs("13900000002", "123456");
		startWithPictures();
		WellcomActivity again = startWithPictures();
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image/13900000002");
		for (int i = 0; i < 3; i++) {
			Bitmap bm = ((BitmapDrawable) flipper(again).getChildAt(i).getBackground()).getBitmap();
			// Each bitmap was decoded from its file in the cache folder, so the second start takes
			// the pictures from there.
			assertEquals(new File(cache, PICS[i]).getPath(), shadowOf(bm).getCreatedFromPath());
		}
		again.findViewById(R.id.img_del).performClick();
		started(again, BottomMenuHomePage.class);
	}

	@Test
	public void listFromMorePageOpensAnEntrysPicturesWithCaptionsAndSwipes() throws Exception {
		loginAs("13900000002", "123456");
		ShowSchoolActivity list = openList();
		// the entry that is not showable is left out
		assertEquals("[校园风采|阳光实验小学创建于1998年，校园绿树成荫，设施齐全。, 办学理念|快乐学习，健康成长，让每个孩子都有出彩的机会。]",
				rows(list).toString());
		ShowSchoolPicActivity pic = openEntry(list, 0);
		// An empty result means the loading view was hidden once the pictures arrived.
		assertEquals("", loaded(pic));
		assertEquals("校园风采", ((TextView) pic.findViewById(R.id.tex_title)).getText().toString());
		assertEquals(3, flipper(pic).getChildCount());
		assertEquals(160, ((BitmapDrawable) ((ImageView) flipper(pic).getChildAt(0)).getDrawable()).getBitmap()
				.getWidth());
		assertEquals("学校大门", caption(pic));
		swipe(pic, -200);
		assertEquals("教学楼", caption(pic));
		// Unlike the welcome screen, this flipper wraps: from the second caption two right swipes
		// pass the first and land on the third, and a left swipe from the third returns to the
		// first.
		swipe(pic, 200);
		swipe(pic, 200);
		assertEquals("运动场", caption(pic));
		swipe(pic, -200);
		assertEquals("学校大门", caption(pic));

		// an entry without pictures
		pic = openEntry(list, 1);
		assertEquals("未加载到图片！", loaded(pic));
		assertEquals(0, flipper(pic).getChildCount());
	}

	@Test
	public void startOpensHomeAtOnceWithoutShowableEntryOrPictures() throws Exception {
		loginAs("13900000002", "123456");
		// The INFO records are replaced by one whose second field is 0; even though it names a
		// picture, the welcome screen shows none and opens home at once, and the list stays empty.
		server.clear("INFO");
		server.add("INFO|0|招生简章|秋季招生简章，审核后发布。|school_building.png|教学楼||||");
		WellcomActivity start = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		started(start, BottomMenuHomePage.class);
		assertEquals(0, flipper(start).getChildCount());
		ShowSchoolActivity list = openList();
		assertEquals("未加载到数据！", loaded(list));
		assertEquals(0, rows(list).size());

		server.clear("INFO");
		// An entry whose second field is 1 but which has no description still appears, with a
		// placeholder text, and with no pictures anywhere the close button stays hidden.
		server.add("INFO|0|招生简章||school_building.png|教学楼||||", "INFO|1|办学理念|||||||");
		start = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		started(start, BottomMenuHomePage.class);
		assertEquals(View.GONE, start.findViewById(R.id.img_del).getVisibility());
		assertEquals("[办学理念|暂无简介]", rows(openList()).toString());
	}
}

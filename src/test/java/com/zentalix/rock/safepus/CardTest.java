/*
 * Tests the card screen: its list of recent cards, paging at the list's end, the tab of students
 * who have not arrived, and the card detail with its photo. Each test logs in through AppTestBase,
 * builds QuerycardList directly and waits for rows with waitUntil. Where a test needs its own
 * data, it first replaces the server's CARD lines. Rows are read through the adapter as
 * "title|text" and loading bars by the text they show, so the asserts compare plain strings.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.QuerycardContent;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;


public class CardTest extends AppTestBase {

	/** Replaces the server's cards with the given CARD lines. */
	private static void serveCards(String... cards) {
		// Clearing before adding leaves the given lines as the only cards, and with no arguments
		// the server has none; reset() before the next test restores the data file's cards.
		server.clear("CARD");
		server.add(cards);
	}

	/** The shown rows of a card list as "title|text". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// When the list has footers, its adapter counts them too, so they are left out; for
		// example, 100 cards plus a loading footer give a count of 101 and 100 rows.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so rows can be read even
			// when they are not laid out on screen.
			View v = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) v.findViewById(R.id.ItemTitle)).getText() + "|"
					+ ((TextView) v.findViewById(R.id.ItemText)).getText());
		}
		return rows;
	}

	/** The text a loading bar shows, or "" when it is hidden. */
	private static String loading(View bar) {
		// Child 1 of the bar is taken as its text, and a bar that is not visible gives "", so
		// callers can assert that loading is over.
		return bar.getVisibility() == View.VISIBLE ? ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString() : "";
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getFooterViewsCount() == count;
			}
		});
	}

	private static void waitForLoading(final View bar, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return loading(bar).equals(text);
			}
		});
	}

	/** Opens the card screen (tab 打卡 of the home screen) after logging in. */
	private static QuerycardList openCards(String account) throws Exception {
		loginAs(account, "123456");
		// The card screen is built on its own after the login rather than through the home
		// screen's tab.
		return Robolectric.buildActivity(QuerycardList.class).setup().get();
	}

	/** Scrolls the list to its last row, as a fling would. */
	private static void scrollToEnd(ListView list) {
		// Scrolls to the last adapter position, footer included; the tests rely on reaching it to
		// make the list ask for its next page.
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
	}

	@Test
	public void cardRecordsListTheLastDaysNewestFirst() throws Exception {
		QuerycardList page = openCards("13900000003");
		assertEquals("打卡信息", ((TextView) page.findViewById(R.id.text_top_title)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 9);
		// his two children's cards; the one of 20 days ago is outside the dates asked for
		assertEquals("张小明|" + day(0) + " 16:30:00", rows(list).get(0));
		assertEquals("张小红|" + day(-1) + " 16:40:00", rows(list).get(4));
		assertEquals("张小明|" + day(-2) + " 07:40:00", rows(list).get(8));
		// An empty loading text means the bar is hidden once the rows are in.
		assertEquals("", loading(page.findViewById(R.id.pro_loading)));
	}

	@Test
	public void cardRecordsSayNoDataOrLoadTheNextPageAtTheEnd() throws Exception {
		// the trial account is not kept, so the next login starts from the login screen again
		serveCards();
		QuerycardList page = openCards("10010");
		// With no cards, the bar stays visible with the no-data text instead of hiding.
		waitForLoading(page.findViewById(R.id.pro_loading), "未加载到数据");
		assertEquals(0, rows((ListView) page.findViewById(R.id.list_parent_adress_book)).size());

		String[] cards = new String[150];
		for (int i = 0; i < 150; i++)
			cards[i] = "CARD|1|-" + i % 7 + "d " + (6 + i / 60) + ":" + (10 + i % 50) + "|1|";
		// Worked lines: i = 0 gives "-0d 6:10", i = 61 gives "-5d 7:21" and i = 149 gives "-2d
		// 8:59". Days cycle through the last seven and hours run 6 to 8, and all 150 are expected
		// in the list.
		serveCards(cards);
		// A second login, as the card account, whose first page holds 100 rows; the rest waits for
		// a scroll to the end.
		final ListView list = (ListView) openCards("13900000003").findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 100);
		// the next page's answer is held back: a tap on its loading footer is ignored; with no
		// connection the page fails and its footer goes
		final CountDownLatch held = new CountDownLatch(1);
		// This task blocks the request queue until held is counted down, so the next page's
		// request waits behind it while the test taps and stops the server.
		HttpServices.getInstance().tasksQueues.put(new Task() {
			@Override
			public void execute() {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// Stopping the server makes that request fail to connect once the queue runs again.
		server.stop();
		try {
			scrollToEnd(list);
			waitUntil("loading footer", new Callable<Boolean>() {
				public Boolean call() {
					return list.getFooterViewsCount() == 1;
				}
			});
			// Position 100 is the footer, just after rows 0 to 99, and the click on it is expected
			// to do nothing.
			shadowOf(list).performItemClick(100);
			// Releasing the queue lets the page request run against the stopped server.
			held.countDown();
			waitUntil("no connection", new Callable<Boolean>() {
				public Boolean call() {
					return "无法连接服务器，请检查网络".equals(toast());
				}
			});
		} finally {
			// Done again even when a wait fails, so the queue and the later tests are not left
			// stuck; counting down a latch already at zero changes nothing.
			held.countDown();
			server.start();
		}
		// After the failure, the list keeps its 100 rows and shows no footer.
		assertEquals(0, list.getFooterViewsCount());
		// Going back to the top and then to the end again makes the list ask for the page once
		// more, now with the server up.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToEnd(list);
		// The second page brings the other 50 cards.
		waitForRows(list, 150);
		// Another scroll to the end, with all 150 cards shown, brings the toast saying there is
		// nothing more.
		scrollToEnd(list);
		waitUntil("end toast", new Callable<Boolean>() {
			public Boolean call() {
				return "数据已加载完毕！".equals(toast());
			}
		});
	}

	/** Picks a time in the popup of the 查询 button. */
	private static void pickTime(QuerycardList page, String time) {
		page.findViewById(R.id.top_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Clicks the first row of the popup's list whose text contains time, and the popup is
		// expected to close on that click.
		shadowOf((ListView) pop.getContentView().findViewById(R.id.list_pop_time_setting)).clickFirstItemContainingText(time);
		assertFalse(pop.isShowing());
	}

	/** Clicks the 未到校 tab and returns the view of the fragment it adds. */
	private static View openNotAtSchool(final QuerycardList page) throws Exception {
		// The fragment is added next to the first one in framelayout1, so a child count of 2 means
		// it is there and child 1 is its view.
		page.findViewById(R.id.tab4).performClick();
		waitUntil("second tab", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) page.findViewById(R.id.framelayout1)).getChildCount() == 2;
			}
		});
		return ((ViewGroup) page.findViewById(R.id.framelayout1)).getChildAt(1);
	}

	@Test
	public void notAtSchoolListsStudentsWithoutArrivalInTheTimePicked() throws Exception {
		QuerycardList page = openCards("10010");
		// The 查询 button is hidden on the card tab and shows only once the not-at-school tab is
		// open.
		assertEquals(View.GONE, page.findViewById(R.id.top_right).getVisibility());
		View tab = openNotAtSchool(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.top_right).getVisibility());
		ListView list = (ListView) tab.findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 5);
		assertEquals(Arrays.asList("张小红|阳光实验小学 二年级 二年级(1)班", "刘洋|阳光实验小学 一年级 一年级(1)班",
				"吴昊|阳光实验小学 一年级 一年级(1)班", "陈晨|阳光实验小学 一年级 一年级(2)班", "郑爽|阳光实验小学 一年级 一年级(2)班"),
				rows(list));
		// Each pick reloads the list for that time, and the row counts that follow are what the
		// data file gives for each time.
		pickTime(page, "今天下午");
		waitForRows(list, 4);
		assertEquals("张小红|阳光实验小学 二年级 二年级(1)班", rows(list).get(0));
		assertEquals(View.GONE, page.findViewById(R.id.top_progress_bar).getVisibility());
		pickTime(page, "昨天");
		waitForRows(list, 5);
		assertEquals("周杰|阳光实验小学 二年级 二年级(1)班", rows(list).get(4));
		pickTime(page, "一周以内");
		waitForRows(list, 2);
		assertEquals(Arrays.asList("吴昊|阳光实验小学 一年级 一年级(1)班", "郑爽|阳光实验小学 一年级 一年级(2)班"), rows(list));
	}

	@Test
	public void notAtSchoolWithNoneLeftSaysNoDataAndClearsTheList() throws Exception {
		QuerycardList page = openCards("13900000003");
		View tab = openNotAtSchool(page);
		ListView list = (ListView) tab.findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 1);
		// getChildCount counts laid-out row views, unlike the adapter count that waitForRows uses.
		assertEquals(1, list.getChildCount());
		// both his children arrived yesterday
		pickTime(page, "昨天");
		waitForLoading(tab.findViewById(R.id.pro_loading), "未加载到数据");
		// With nobody left, the old row views are removed too, not only their data.
		assertEquals(0, list.getChildCount());
	}

	private static QuerycardContent openCard(QuerycardList page, ListView list, int row) throws Exception {
		// The shadow clicks the row at that adapter position, which opens the detail for that
		// card.
		shadowOf(list).performItemClick(row);
		return started(page, QuerycardContent.class);
	}

	private static String text(QuerycardContent card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void cardDetailShowsTheCardAndItsPhoto() throws Exception {
		QuerycardList page = openCards("13900000003");
		ListView list = (ListView) page.findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 9);
		// In the data file's order, row 3 of the list is today's 07:45 card.
		final QuerycardContent card = openCard(page, list, 3);
		assertEquals("消息详情", text(card, R.id.text_top_title));
		assertEquals("张小明", text(card, R.id.text_title));
		assertEquals(day(0) + " 07:45:00", text(card, R.id.text_publish_date));
		// The content text starts with four spaces, and the expected string keeps them.
		assertEquals("    张小明已于07:45到校。", text(card, R.id.text_content));
		// The photo is fetched after the screen opens, so the test waits for the image.
		waitUntil("photo", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) card.findViewById(R.id.img_card)).getDrawable() != null;
			}
		});
		assertEquals(96, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_card)).getDrawable()).getBitmap().getWidth());
		assertEquals("", loading(card.findViewById(R.id.loadingProgressBar1)));
	}

	@Test
	public void cardDetailWithoutPhotoOrWithFailedDownloadSaysSo() throws Exception {
		// one card without a photo, an older one whose photo the server no longer has
		serveCards("CARD|1|0d 07:45|1|", "CARD|1|-1d 07:45|1|gone.png");
		QuerycardList page = openCards("13900000003");
		ListView list = (ListView) page.findViewById(R.id.list_parent_adress_book);
		waitForRows(list, 2);
		QuerycardContent card = openCard(page, list, 0);
		// A card with no photo name shows the no-photo text at once and hides the image.
		assertEquals("无打卡照片", loading(card.findViewById(R.id.loadingProgressBar1)));
		assertEquals(View.GONE, card.findViewById(R.id.img_card).getVisibility());

		card = openCard(page, list, 1);
		// The failure text comes only after the server's answer, so the test waits for it.
		waitForLoading(card.findViewById(R.id.loadingProgressBar1), "获取图片失败");
		assertEquals(View.GONE, card.findViewById(R.id.img_card).getVisibility());
	}

	private static String day(int offset) {
		// Adds offset days to the current local date and formats it as yyyy-MM-dd; for example, -1
		// gives yesterday's date, which the rows show before their time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}

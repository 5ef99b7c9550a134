/*
 * Drives the comment, cache and share pages of PlayerActivity through Robolectric. Each page is
 * reached by clicking its title view, and the page or list inside it is then found by walking the
 * decor view with find. The player itself is opened with PlayerActivityTest's helpers. Every
 * outcome that arrives asynchronously (list counts, toasts, task states, dialogs) is checked by
 * asserting the boolean that StandIns.until returns for a condition. StandIns.start runs once
 * before the class. The tests then read state held by the CaldeRelVideo singleton, such as its API
 * session and the TaskManager's task list.
 */
package com.calderel.video.player;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.media.api.util.Constant;
import com.calderel.media.launch.LaunchActivity;
import com.calderel.media.player.control.CommentControl;
import com.calderel.media.player.pagers.DetailCacheListPager;
import com.calderel.media.player.pagers.DetailCommentPager;
import com.calderel.media.player.pagers.DetailResourceCachePager;
import com.calderel.media.player.pagers.DetailSharePager;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.StandIns;
import com.calderel.video.module.Task;
import com.calderel.video.task.TaskManager;

import java.io.File;

import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The comment, download and share pages under the player. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	/**
	 * Runs once before all tests of the class, not before each one.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	/**
	 * Builds the intent for category catid and item id and starts it with
	 * PlayerActivityTest.start. That helper returns the activity only after its scheduler is set,
	 * so every test begins on a player that has finished that step.
	 */
	private static PlayerActivity open(String catid, String id) throws Exception {
		return PlayerActivityTest.start(PlayerActivityTest.open(catid, id));
	}

	/**
	 * Depth-first pre-order search: the view itself is tested before its children, and children
	 * are searched in index order, so the first match in layout order wins. It returns null when
	 * nothing in the tree matches. The unchecked cast holds because isInstance has just succeeded.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * True once the latest toast's text equals text. Calling equals on text rather than on the
	 * toast text keeps a null latest toast (none shown yet) from throwing while until polls.
	 */
	private static boolean toast(String text) throws InterruptedException {
		return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Eleven comments are posted through the API before the player opens, so the list has enough
	 * rows to page. The page then posts a comment, replies to it and supports it twice.
	 */
	@Test
	public void commentsLoadMorePostReplyAndSupportOnce() throws Exception {
		// The returned name is used further down: the part past its ninth character appears in the
		// expected text of the reply.
		String name = StandIns.registered("pw");
		for (int i = 1; i <= 11; i++) {
			CaldeRelVideo.getInstance().getAPI().submitComment("14", "140", 0, "评论" + i, 0);
		}
		PlayerActivity activity = open("14", "140");
		activity.findViewById(R.id.detail_comment_title).performClick();
		DetailCommentPager pager = find(activity.getWindow().getDecorView(), DetailCommentPager.class);
		ListView list = find(pager, PullToRefreshListView.class).getRefreshableView();
		// The count covers every adapter row, including the header and comment-box rows that row()
		// steps over, not only comments.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13));

		// Selecting the last row and idling the main looper lays the list out at its end.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		// setSelection raises no scroll-state change on its own, so the idle state is handed to
		// the pager directly. The count going from 13 to 14 shows that this is what loads one more
		// row.
		pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(until(() -> list.getAdapter().getCount() == 14));

		((EditText) pager.findViewById(R.id.et_comment_input)).setText("第一次观看");
		// The new comment must show at comment index 0, the top of the list, after the success
		// toast.
		pager.findViewById(R.id.btn_push_comment).performClick();
		assertTrue(toast("提交成功获得积分"));
		assertTrue(until(() -> "第一次观看".equals(comment(list, 0))));

		// Reply is clicked on the top comment, so the next post becomes a reply. Its text must
		// read as the typed text, then " @", then a nickname ending in the registered name past
		// its ninth character.
		row(list, 0).findViewById(R.id.btn_detail_reply).performClick();
		((EditText) pager.findViewById(R.id.et_comment_input)).setText("同感");
		pager.findViewById(R.id.btn_push_comment).performClick();
		assertTrue(until(() -> ("同感 @昵称" + name.substring(9)).equals(comment(list, 0))));

		// The looper is idled so the list settles after the reply before the row is fetched.
		// Support is then clicked twice on the same comment, and the two different toasts show
		// that only the first click counts.
		ShadowLooper.idleMainLooper();
		row(list, 0).findViewById(R.id.btn_detail_support).performClick();
		assertTrue(toast("支持成功"));
		row(list, 0).findViewById(R.id.btn_detail_support).performClick();
		assertTrue(toast("您已经支持过了"));
	}

	/** The row of comment index: after the pull-to-refresh header and the comment box. */
	private static View row(ListView list, int index) {
		// getChildAt counts only views on screen. Scrolling to the top and idling first lets
		// adapter position minus first visible position index it. For example, index 0 with first
		// visible 0 gives child 2. A row that is not laid out gives null.
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(index + 2 - list.getFirstVisiblePosition());
	}

	private static String comment(ListView list, int index) {
		View row = row(list, index);
		// Returns null rather than throwing when the row is off screen, so until keeps polling
		// instead of failing.
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_item_comment_content)).getText().toString();
	}

	/**
	 * The session is ended only after the page is open, so the post goes out signed out. It must
	 * show the failure toast rather than a success.
	 */
	@Test
	public void aPostRefusedByTheServerIsNotReportedAsSent() throws Exception {
		PlayerActivity activity = open("14", "141");
		activity.findViewById(R.id.detail_comment_title).performClick();
		DetailCommentPager pager = find(activity.getWindow().getDecorView(), DetailCommentPager.class);
		// Signing out here, after the page has loaded, is what makes the next post fail.
		CaldeRelVideo.getInstance().getAPI().loginOut();
		((EditText) pager.findViewById(R.id.et_comment_input)).setText("未登录");
		pager.findViewById(R.id.btn_push_comment).performClick();
		assertTrue(toast("发送失败"));
		assertEquals(CommentControl.CommentResult.LOGIN_OUT,
				CaldeRelVideo.getInstance().getAPI().submitComment("14", "141", 0, "未登录", 0));
	}

	/**
	 * Sets high quality, tries to pick six episodes against a cap of five and downloads the five
	 * that were picked. It then checks that queued cells are disabled and filled apart from free
	 * and picked ones.
	 */
	@Test
	public void pickedEpisodesDownloadAndQueuedOnesShowDisabled() throws Exception {
		PlayerActivity activity = open("18", "132");
		activity.findViewById(R.id.detail_cache_title).performClick();
		DetailCacheListPager pager = find(activity.getWindow().getDecorView(), DetailCacheListPager.class);
		GridView grid = (GridView) pager.findViewById(R.id.detail_gv_series);
		// Waits for eight adapter items and also eight laid-out cells, because the cells are
		// clicked by child index below.
		assertTrue(until(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() == 8));

		// The top-right button opens a popup window, and the latest one Robolectric recorded is
		// taken as the quality picker. High quality must set the label and store 1 in
		// Constant.Setting.cacheValue.
		pager.findViewById(R.id.top_right).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		picker.findViewById(R.id.high_quality).performClick();
		picker.findViewById(R.id.positive_btn).performClick();
		assertEquals("高清", ((TextView) pager.findViewById(R.id.tv_detail_cache_choose)).getText().toString());
		assertEquals(1, Constant.Setting.cacheValue);

		// Six clicks against a cap of five: the sixth is refused with the toast below, which
		// leaves cell 5 free.
		for (int i = 0; i < 6; i++) {
			grid.getChildAt(i).findViewById(R.id.fl_item).performClick();
		}
		assertTrue(toast("亲,最多同时下载5部视频"));
		pager.findViewById(R.id.btn_confirm_download).performClick();
		TaskManager tasks = CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(TaskManager.class);
		// allMatch is true on an empty list, so the size check of 5 is what stops this passing
		// before any task exists.
		assertTrue(until(() -> tasks.getAllTask().size() == 5 && tasks.getAllTask().stream().allMatch(t -> t.getState() == Task.DONE)));
		// Every file's length must equal its task's total. Reading the bytes as ISO-8859-1 maps
		// each byte to one char, so any content decodes and the prefix check compares the raw
		// first bytes.
		for (Task task : tasks.getAllTask()) {
			assertTrue(task.getTotal() > 0);
			assertEquals(task.getTotal(), new File(task.getPath()).length());
			// tudou answers an HLS playlist: the file holds its media
			assertFalse(new String(Files.readAllBytes(new File(task.getPath()).toPath()), "ISO-8859-1").startsWith("#EXTM3U"));
		}
		// Cell 0 was queued and so becomes disabled. Cell 5, refused earlier, must stay enabled.
		assertTrue(until(() -> !grid.getChildAt(0).findViewById(R.id.fl_item).isEnabled()));
		assertTrue(grid.getChildAt(5).findViewById(R.id.fl_item).isEnabled());
		// a queued cell's number reads on its fill, and the fill tells it from a free and a picked cell
		int fill = ((GradientDrawable) grid.getChildAt(0).findViewById(R.id.fl_item).getBackground()).getColor().getDefaultColor();
		int number = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_series_no)).getCurrentTextColor();
		assertTrue(Color.luminance(fill) - Color.luminance(number) > 0.4f);
		assertNotEquals(((ColorDrawable) grid.getChildAt(5).findViewById(R.id.fl_item).getBackground()).getColor(), fill);
		// Clicking cell 5 picks it, and the picked fill must also differ from the queued one.
		grid.getChildAt(5).findViewById(R.id.fl_item).performClick();
		assertNotEquals(((ColorDrawable) grid.getChildAt(5).findViewById(R.id.fl_item).getBackground()).getColor(), fill);
	}

	/**
	 * Item 151 of category 10 lists five resources in a ListView under the detail_gv_series id.
	 * Downloading the second resource must make one task for its media url, after which only that
	 * row is disabled.
	 */
	@Test
	public void aSmallSiteDownloadShowsItsQueuedResourceDisabled() throws Exception {
		PlayerActivity activity = open("10", "151");
		activity.findViewById(R.id.detail_cache_title).performClick();
		ListView rows = (ListView) find(activity.getWindow().getDecorView(),
				DetailResourceCachePager.class).findViewById(R.id.detail_gv_series);
		// More than one child must be laid out before row 1 is clicked.
		assertTrue(until(() -> rows.getAdapter().getCount() == 5 && rows.getChildCount() > 1));
		resourceRow(rows, 1).performClick();
		find(activity.getWindow().getDecorView(), DetailResourceCachePager.class)
				.findViewById(R.id.btn_confirm_download).performClick();
		TaskManager tasks = CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(TaskManager.class);
		assertTrue(until(() -> tasks.getAllTask().size() == 1 && tasks.getAllTask().get(0).getState() == Task.DONE));
		assertEquals("http://media.example/media/xf_151_1.mp4", tasks.getAllTask().get(0).getUrl());
		assertTrue(until(() -> !resourceRow(rows, 1).isEnabled()));
		assertTrue(resourceRow(rows, 2).isEnabled());
	}

	/** The pickable part of resource row position, scrolled into view. */
	private static View resourceRow(ListView rows, int position) {
		// Selecting the position scrolls it in and idling lays it out, so position minus first
		// visible gives the child index. For example, if position 2 ends up first, it is child 0.
		// A row that is still not laid out makes getChildAt return null, and this throws.
		rows.setSelection(position);
		ShadowLooper.idleMainLooper();
		return rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.rl_item_detail_variety_content);
	}

	/**
	 * Signs in through the Weibo and QQ buttons of LaunchActivity first, counting each sign-in as
	 * done once that screen starts its next activity. It then clicks the three share rows in order
	 * and checks how each one ends.
	 */
	@Test
	public void eachShareRowReachesItsStandInAndShowsTheResult() throws Exception {
		for (int button : new int[] { R.id.weibo_login_button, R.id.qq_login_button }) {
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			// Cleared so that peekNextStartedActivity sees only what this click starts.
			shadowOf(launch).clearNextStartedActivities();
			launch.findViewById(button).performClick();
			assertTrue(until(() -> shadowOf(launch).peekNextStartedActivity() != null));
		}
		PlayerActivity activity = open("10", "103");
		activity.findViewById(R.id.detail_share_title).performClick();
		ListView rows = (ListView) find(activity.getWindow().getDecorView(), DetailSharePager.class).findViewById(R.id.list);
		// Row 0 must end with the success toast.
		shadowOf(rows).performItemClick(0);
		assertTrue(toast("分享成功"));
		// Row 1 shows a progress dialog at once, and the dialog must close later on its own.
		shadowOf(rows).performItemClick(1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(until(() -> !progress.isShowing()));
		// Row 2 toasts the raw reply passed to onComplete, so its text must start with a ret of 0.
		shadowOf(rows).performItemClick(2);
		assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("onComplete: {\"ret\":0")));
	}
}

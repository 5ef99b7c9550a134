/*
 * Drives the main container activity under Robolectric: the left menu opens each category's
 * fragment in the body, the recommend home fills its carousel and rows, lists load, cache, filter
 * and page, paid videos check points, and search lists results by keyword. Loading finishes later
 * on the main looper, so most checks poll with until instead of asserting at once. The helpers
 * walk the view tree: texts and shows look for a title anywhere under a view, collect gathers cell
 * roots by id, and cell finds a root by the id of the entity in its tag. Each test first swaps the
 * menu's static category array, so categories from an earlier test do not carry over.
 */
package com.calderel.media.container;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.container.slid.LeftManageEnginerVideo;
import com.calderel.media.levelone.ArtsFragment;
import com.calderel.media.levelone.FuliFragment;
import com.calderel.media.levelone.FunnyFragment;
import com.calderel.media.levelone.VideoListFragment;
import com.calderel.media.levelone.VideoLiveFragment;
import com.calderel.media.levelone.VideoRecommendFragment;
import com.calderel.media.levelone.adapter.VideoListEntityAdapter2;
import com.calderel.media.levelone.adapter.VideoListSingleAdapter;
import com.calderel.media.levelone.adapter.VideoListTwoAdapter;
import com.calderel.media.levelone.adapter.VideoRecommendListEntityAdapter;
import com.calderel.media.levelone.control.LeveloneDBManager;
import com.calderel.media.module.search.SearchActivity;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.R;
import com.calderel.video.StandIns;
import com.calderel.video.module.CategoryEntity;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.util.LockArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the left menu's categories, the recommend home, the lists, search. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	@Before
	public void newProcess() {
		// LeftManageEnginerVideo.array is static, so without this swap an earlier test's
		// categories would still be there when the activity starts.
		LeftManageEnginerVideo.array = new LockArrayList<CategoryEntity>();
	}

	private static ContainerSlidActivity start() {
		// setup takes the activity through create, start and resume, so the menu and body exist
		// when this returns.
		return Robolectric.buildActivity(ContainerSlidActivity.class).setup().get();
	}

	private static Fragment body(ContainerSlidActivity activity) {
		// Whatever fragment is in the body right now; tests read it again after each menu click,
		// because a click replaces it.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_body_layout);
	}

	private static void texts(View view, List<String> out) {
		// Depth-first, so hidden TextViews and button labels are collected too.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static boolean shows(View view, String text) {
		List<String> all = new ArrayList<String>();
		texts(view, all);
		return all.contains(text);
	}

	private static boolean opens(ContainerSlidActivity activity, int row, Class<?> screen, String title)
			throws InterruptedException {
		// Clicks a menu row and waits until the body holds the expected fragment class with its
		// view built and the title shown; opens returns until's answer.
		shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(row);
		return until(() -> screen.isInstance(body(activity)) && body(activity).getView() != null
				&& shows(body(activity).getView(), title));
	}

	@Test
	public void eachMenuRowOpensItsCategoryWithoutFuli() throws Exception {
		ContainerSlidActivity activity = start();
		// Without the fuli flag the rows run 0 recommend, 1 to 3 video lists, 4 live, 5 arts and 6
		// funny.
		assertTrue(opens(activity, 1, VideoListFragment.class, "江湖往事"));
		assertTrue(opens(activity, 2, VideoListFragment.class, "电视剧往事1"));
		assertTrue(opens(activity, 3, VideoListFragment.class, "动漫往事1"));
		assertTrue(opens(activity, 4, VideoLiveFragment.class, "新闻频道"));
		assertTrue(opens(activity, 5, ArtsFragment.class, "综艺往事1"));
		// The arts list loaded, so its no-data icon stays hidden.
		assertFalse(body(activity).getView().findViewById(R.id.no_loaded_icon).isShown());
		assertTrue(opens(activity, 6, FunnyFragment.class, "搞笑往事1"));
		assertTrue(opens(activity, 0, VideoRecommendFragment.class, "电影推荐"));
		// opened again, the 搞笑 rows are bound anew into their recycled views
		assertTrue(opens(activity, 6, FunnyFragment.class, "搞笑往事1"));
		List<View> titles = new ArrayList<View>();
		body(activity).getView().findViewsWithText((ArrayList<View>) (List<?>) titles, "搞笑往事1", View.FIND_VIEWS_WITH_TEXT);
		// A width above 0 shows that the recycled title view was laid out again.
		assertTrue(titles.get(0).getWidth() > 0);
	}

	@Test
	public void aRecycledCellShowsOnlyItsOwnStatusAndGenre() throws Exception {
		ContainerSlidActivity activity = start();
		VideoListEntity updating = new VideoListEntity();
		updating.setTitle("综艺往事1");
		updating.setVstatus("更新至10期");
		updating.setVgenre("真人秀");
		VideoListEntity plain = new VideoListEntity();
		plain.setTitle("综艺行者2");
		// The data puts both entities with status and genre at position 0 and both plain ones at
		// position 1, so rebinding position 0's view to position 1 must clear what the first
		// binding set.
		VideoListTwoAdapter arts = new VideoListTwoAdapter(activity, ImageLoader.getInstance());
		arts.getData().addAll(Arrays.asList(updating, updating, plain, plain));
		View cells = arts.getView(0, null, null);
		arts.getView(1, cells, null);
		// The status stripe that position 0 showed must be GONE after the rebind.
		assertEquals(View.GONE, cells.findViewById(R.id.stripe_middle_tv).getVisibility());
		VideoListSingleAdapter funny = new VideoListSingleAdapter(activity, ImageLoader.getInstance());
		funny.getData().addAll(Arrays.asList(updating, plain));
		View row = funny.getView(0, null, null);
		funny.getView(1, row, null);
		// Whatever the first entity put in author_name must be emptied for the plain one.
		assertEquals("", ((TextView) row.findViewById(R.id.author_name)).getText().toString());
	}

	@Test
	public void withFuliTheRowOpensFuliAndTheOthersStayRight() throws Exception {
		// Set before the activity starts, so the menu gains a row at 1 and every later row moves
		// down one: live goes from 4 to 5 and funny from 6 to 7.
		new SharePreferenceWrap().putBoolean("fuli", true);
		ContainerSlidActivity activity = start();
		assertTrue(opens(activity, 1, FuliFragment.class, "福利往事1"));
		assertTrue(opens(activity, 2, VideoListFragment.class, "江湖往事"));
		assertTrue(opens(activity, 5, VideoLiveFragment.class, "新闻频道"));
		assertTrue(opens(activity, 7, FunnyFragment.class, "搞笑往事1"));
	}

	@Test
	public void recommendHomeFillsCarouselAndRowsAndJumpsToACategory() throws Exception {
		ContainerSlidActivity activity = start();
		assertTrue(until(() -> body(activity).getView() != null && shows(body(activity).getView(), "电影推荐")));
		ViewPager carousel = (ViewPager) body(activity).getView()
				.findViewById(R.id.pager);
		assertEquals(3, carousel.getAdapter().getCount());
		// Carousel height is 180 dp in pixels, e.g. 180 at density 1 and 270 at 1.5.
		assertEquals((int) (180 * activity.getResources().getDisplayMetrics().density), carousel.getHeight());
		PullToRefreshListView pull = (PullToRefreshListView) body(activity).getView().findViewById(R.id.video_recommend_list);
		ListView rows = pull.getRefreshableView();
		TextView caption = (TextView) body(activity).getView().findViewById(R.id.newspaper_header_desc);
		carousel.setCurrentItem(1);
		// The caption on page 1 is kept to show that a refresh does not reset the carousel.
		String second = caption.getText().toString();
		// a pull down from the top refreshes, and the answer ends the refresh
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		// DOWN at y 5 and moves down to y 200 pull far enough, so the refresh must already be
		// running right after UP.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 200, 0));
		assertTrue(pull.isRefreshing());
		assertTrue(until(() -> !pull.isRefreshing()));
		assertEquals(second, caption.getText().toString());
		// Four category rows sit in the adapter, which the list wraps for its header views.
		assertEquals(4, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		View movieRow = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Keeps the row whose texts include the heading; its click is checked at the end of
			// the test.
			if (shows(rows.getChildAt(i), "电影推荐")) {
				movieRow = rows.getChildAt(i);
			}
		}
		assertTrue(shows(movieRow, "风云追踪"));
		// a feed without films: its rows are series, cartoons and live, and the film row's view
		// bound to the series keeps no film in the sixth slot, which the series do not fill
		VideoRecommendListEntityAdapter home = (VideoRecommendListEntityAdapter) ((HeaderViewListAdapter) rows
				.getAdapter()).getWrappedAdapter();
		VideoRecommendListEntityAdapter noFilms = new VideoRecommendListEntityAdapter(activity, ImageLoader.getInstance(), null);
		List<VideoListEntity> feed = new ArrayList<VideoListEntity>(home.getList());
		// removeIf works on a copy, so the home adapter's own list is not touched.
		feed.removeIf(entity -> "10".equals(entity.getCatid()));
		noFilms.setList(feed);
		assertEquals(3, noFilms.getCount());
		assertTrue(shows(noFilms.getView(2, null, rows), "电视直播"));
		View recycled = home.getView(0, null, rows);
		noFilms.getView(0, recycled, rows);
		assertTrue(shows(recycled, "热剧推荐"));
		// With no entity for that slot, the click area has no tag_second and the name is empty.
		assertEquals(null, recycled.findViewById(R.id.two_click_area_bottom).getTag(R.id.tag_second));
		assertEquals("", ((TextView) recycled.findViewById(R.id.video_name_below_two)).getText().toString());
		movieRow.performClick();
		assertTrue(until(() -> body(activity) instanceof VideoListFragment && body(activity).getView() != null
				&& shows(body(activity).getView(), "江湖往事")));
		// Clicking the row opens that category's list and passes catid 10 in the activity's
		// intent.
		assertEquals("10", activity.getIntent().getStringExtra("catid"));
	}

	private static VideoListEntityAdapter2 grid(Fragment list) {
		ListView view = ((PullToRefreshListView) list.getView().findViewById(R.id.channel_port_gv)).getRefreshableView();
		// The list wraps its adapter for header and footer views; the entity adapter is reached
		// through it.
		return (VideoListEntityAdapter2) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aListIsCachedLoadsMoreAndFilters() throws Exception {
		ContainerSlidActivity activity = start();
		// a pull and a touch before the list's delayed setup: the refresh runs unfiltered
		shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(1);
		// idle runs only what is due now, so the fragment exists while its delayed setup is still
		// pending.
		shadowOf(Looper.getMainLooper()).idle();
		VideoListFragment list = (VideoListFragment) body(activity);
		list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onPullDownToRefresh();
		assertTrue(until(() -> shows(list.getView(), "江湖往事")));
		// The first page is 27 entries, and the same 27 are cached under catid 10.
		assertEquals(27, grid(list).getData().size());
		LeveloneDBManager cache = CaldeRelVideo.getInstance().getServiceFactory()
				.getServiceProvider(LeveloneDBManager.class);
		assertEquals(27, cache.getVideoListEntitys("10").size());

		// Waits for the image in entity 101's cell to load.
		assertTrue(until(() -> ((ImageView) cell(list, "101").findViewById(R.id.channel_item_gv)).getDrawable() != null));

		// 2014's newest film is the unfiltered list's newest too: the filtered list still shows
		ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.channel_port_gv)).getRefreshableView();
		list.getView().findViewById(R.id.filter_wrapper).performClick();
		pick(list, "2014");
		// 8 films at three per row make rows of 3, 3 and 2.
		assertTrue(until(() -> grid(list).getData().size() == 8));
		// the last row has two of three cells: the empty one hides whole, title and all
		rows.setSelection(rows.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		List<View> cells = new ArrayList<View>();
		collect(list.getView(), cells);
		// The first cell that is not VISIBLE is the empty slot in the last row, and its parent's
		// title must not show either.
		View empty = cells.stream().filter(cell -> cell.getVisibility() != View.VISIBLE).findFirst().get();
		assertFalse(((View) empty.getParent()).findViewById(R.id.channel_item_tv).isShown());
		pick(list, "全部");
		// Picking that label brings back all 27 entries.
		assertTrue(until(() -> grid(list).getData().size() == 27));

		rows.setSelection(rows.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		// Stopping at the last row asks for the next page, and 27 grows to 31.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(until(() -> grid(list).getData().size() == 31));
		// 31 films end in a row of one: stopping there asks for more, and there is none
		rows.setSelection(rows.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The toast is the only sign that the next page came back empty.
		assertTrue(until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Clicks the first filter choice that reads text. */
	private static void pick(Fragment list, String text) {
		List<View> found = new ArrayList<View>();
		// findViewsWithText matches any text containing the given words, ignoring case, and the
		// first match in tree order is clicked.
		list.getView().findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static View cell(Fragment list, String id) {
		List<View> roots = new ArrayList<View>();
		collect(list.getView(), roots);
		for (View root : roots) {
			// Cell roots hold their VideoListEntity under tag_second; roots without one are
			// skipped, and null means no cell is bound to that id.
			VideoListEntity entity = (VideoListEntity) root.getTag(R.id.tag_second);
			if (entity != null && id.equals(entity.getId())) {
				return root;
			}
		}
		return null;
	}

	private static void collect(View view, List<View> out) {
		// R.id.root marks a cell root; nested roots are collected too, in depth-first order.
		if (view.getId() == R.id.root) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void aPaidVideoNeedsPointsOrOpensTheOffersWall() throws Exception {
		ContainerSlidActivity activity = start();
		assertTrue(opens(activity, 1, VideoListFragment.class, "江湖往事"));
		View paid = cell(body(activity), "106");
		// Entity 106 costs 5 points, and with none the click opens the offers wall and shows the
		// toast below.
		paid.performClick();
		Intent wall = shadowOf(activity).getNextStartedActivity();
		assertEquals(OffersManager.OffersWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("该影片需5积分,您的积分不够,请赚取积分", ShadowToast.getTextOfLatestToast());
		// With 8 points, one play costing 5 leaves the 3 checked below.
		PointsManager.getInstance(activity).awardPoints(8);
		paid.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("106", play.getStringExtra("id"));
		assertEquals(3, PointsManager.getInstance(activity).queryPoints());
	}

	@Test
	public void theLiveListPlaysAChannel() throws Exception {
		ContainerSlidActivity activity = start();
		assertTrue(opens(activity, 4, VideoLiveFragment.class, "新闻频道"));
		List<View> roots = new ArrayList<View>();
		collect(body(activity).getView(), roots);
		// The first cell starts the player in live mode with its channel url.
		roots.get(0).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertTrue(play.getBooleanExtra("live", false));
		assertEquals("http://media.example/live/200", play.getStringExtra("live_url"));
	}

	@Test
	public void searchFindsTitlesLoadsMoreAndSaysWhenNothingIsFound() throws Exception {
		ContainerSlidActivity container = start();
		// The search button only starts SearchActivity, so the test builds one itself to drive.
		container.findViewById(R.id.container_search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(container).getNextStartedActivity().getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView results = (ListView) search.findViewById(R.id.search_list);
		((EditText) search.findViewById(R.id.search_keyword)).setText("江湖");
		search.findViewById(R.id.search_button).performClick();
		// 11 rows for this keyword; clicking row 10 later grows the list to 16.
		assertTrue(until(() -> results.getAdapter().getCount() == 11));
		// the first result plays on letv and funshion: funshion chosen, play goes there
		results.getAdapter().getView(0, null, results).findViewById(R.id.layout_searchdirect_other_site).performClick();
		// The site picker is the latest popup; it lists two sites, and clicking row 1 picks the
		// second.
		ListView sites = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.othersite_filter_listview);
		assertEquals(2, sites.getAdapter().getCount());
		sites.getAdapter().getView(1, null, sites).performClick();
		// The bottom play area then starts the player on the chosen site, which is passed in
		// usefrom.
		results.getAdapter().getView(0, null, results).findViewById(R.id.searchdirect_item_layout_bottom).performClick();
		Intent play = shadowOf(search).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("funshion", play.getStringExtra("usefrom"));
		results.getAdapter().getView(10, null, results).performClick();
		assertTrue(until(() -> results.getAdapter().getCount() == 16));
		// a film's row view, rebound to a 综艺 result, keeps none of the film's details
		((EditText) search.findViewById(R.id.search_keyword)).setText("往事");
		search.findViewById(R.id.search_button).performClick();
		// 10 rows this time; the titles of positions 0 to 8 are gathered so that two rows can be
		// found by title.
		assertTrue(until(() -> results.getAdapter().getCount() == 10));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			titles.add(((TextView) results.getAdapter().getView(i, null, results)
					.findViewById(R.id.txt_searchdirect_first_title)).getText().toString());
		}
		View row = results.getAdapter().getView(titles.indexOf("江湖往事"), null, results);
		results.getAdapter().getView(titles.indexOf("综艺往事1"), row, results);
		// The film row's view, rebound to the other title, must have its second detail line empty.
		assertEquals("", ((TextView) row.findViewById(R.id.txt_searchdirect_second)).getText().toString());
		((EditText) search.findViewById(R.id.search_keyword)).setText("无此片名");
		search.findViewById(R.id.search_button).performClick();
		// A keyword with no results is reported only by the toast.
		assertTrue(until(() -> "搜索内容为空".equals(ShadowToast.getTextOfLatestToast())));
	}
}

/*
 * Opens PlayerActivity from the kinds of intent the app builds (category and id, usefrom, a live
 * channel, a single-video bundle) and checks which url ends up playing. A create listener set
 * before each test collects every ShadowMediaPlayer made. plays looks only at the newest one and
 * passes once it has the wanted data source and is started. Every source is given 60 seconds of
 * media with no preparation delay, so preparing never fails for a missing media info. start and
 * open are public and are also used by DetailPagesTest.
 */
package com.calderel.video.player;

import static com.calderel.video.StandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.video.CaldeRelVideo;
import com.calderel.video.StandIns;
import com.calderel.video.R;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.playlist.PlayListManager;

import com.calderel.video.sniffer.SmallSiteUrl;
import com.calderel.video.util.Turple;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Opening and playing videos, as the lists, search and pushes open the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * Filled by the create listener. JUnit makes one instance per test method, so each test starts
	 * with an empty list.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	@Before
	public void capturePlayers() {
		// The provider answers for any data source, so urls never registered with
		// ShadowMediaPlayer can still be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Whether the last player made plays url. */
	private boolean plays(String url) {
		// With no player made yet, last is null and plays is false rather than throwing. A player
		// with the right url that is only prepared, not started, also fails the check.
		ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
		return last != null && DataSource.toDataSource(url).equals(last.getDataSource())
				&& last.getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** The player opened with the intent, once its album plays. */
	public static PlayerActivity start(Intent intent) throws Exception {
		// setup drives the activity through create, start and resume. The activity is returned
		// only after getScheduler is non-null, and a timeout fails the caller's test here.
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		assertTrue(until(() -> activity.getScheduler() != null));
		return activity;
	}

	/**
	 * Sets only catid and id. Callers add extras such as usefrom to the returned intent.
	 */
	public static Intent open(String catid, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("catid", catid)
				.putExtra("id", id);
	}

	/**
	 * Item 131 of category 18 has two platforms, and each stores eight videos in PlayListManager.
	 * The player starts on letv with episode index 0, whose url ends in e1.
	 */
	@Test
	public void openingAVideoLoadsDetailStoresAlbumsAndPlaysTheFirstEpisode() throws Exception {
		PlayerActivity activity = start(open("18", "131"));
		assertEquals(2, activity.getAlbumPlatforms().size());
		PlayListManager store = CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(PlayListManager.class);
		for (AlbumPlatform platform : activity.getAlbumPlatforms()) {
			assertEquals(8, store.findAlbum(platform.getAlbum().getListId()).getVideos().size());
		}
		assertEquals("letv", activity.getCurrentAlbumPlatform().getPlatformName());
		assertEquals(0, activity.getCurrentEpisode());
		assertTrue(until(() -> plays("http://media.example/media/letv_le131e1.mp4")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout1).getVisibility());
		assertEquals("8.7", ((TextView) activity.findViewById(R.id.tv_rate)).getText().toString());
		activity.findViewById(R.id.detail_comment_title).performClick();
		assertTrue(activity.findViewById(R.id.detail_comment_icon).isSelected());
	}

	/**
	 * usefrom picks the starting platform, and onPlatformChange restarts on the new platform's
	 * first episode. onEpisodeChange takes a zero-based index, so 2 plays the url ending in e3.
	 */
	@Test
	public void usefromPlatformChangeAndEpisodePickPlayTheRightVideo() throws Exception {
		PlayerActivity activity = start(open("18", "131").putExtra("usefrom", "funshion"));
		assertEquals("funshion", activity.getCurrentAlbumPlatform().getPlatformName());
		assertTrue(until(() -> plays("http://media.example/media/funshion_fu131e1.mp4")));
		activity.onPlatformChange("letv");
		assertTrue(until(() -> plays("http://media.example/media/letv_le131e1.mp4")));
		activity.onEpisodeChange(2);
		assertEquals(2, activity.getCurrentEpisode());
		assertTrue(until(() -> plays("http://media.example/media/letv_le131e3.mp4")));
	}

	/**
	 * A second activity on the same item must show the selected favourite drawable, which proves
	 * the favourite was stored. Clicking it again then cancels it.
	 */
	@Test
	public void favouriteTogglesAndSurvivesReopening() throws Exception {
		PlayerActivity activity = start(open("10", "102"));
		ImageView fav = (ImageView) activity.findViewById(R.id.title_right_fav);
		assertTrue(until(() -> fav.getVisibility() == View.VISIBLE));
		fav.performClick();
		assertTrue(until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		PlayerActivity again = start(open("10", "102"));
		assertTrue(until(() -> R.drawable.brow_adress_search_mark_selected
				== shadowOf(((ImageView) again.findViewById(R.id.title_right_fav)).getDrawable()).getCreatedFromResId()));
		again.findViewById(R.id.title_right_fav).performClick();
		assertTrue(until(() -> "收藏取消成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * The live url is not played itself; the player must play the media url it leads to.
	 */
	@Test
	public void liveChannelPlaysTheRedirectTargetAndAFailedLookupStaysOpen() throws Exception {
		Intent live = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("live", true)
				.putExtra("live_name", "新闻频道").putExtra("live_url", "http://media.example/live/200");
		Robolectric.buildActivity(PlayerActivity.class, live).setup();
		assertTrue(until(() -> plays("http://media.example/media/live_200.m3u8")));

		// The same intent is reused with only live_url changed, to an address the lookup cannot
		// resolve. The activity must show the network error toast yet not finish.
		live.putExtra("live_url", "http://unknown.example/live/1");
		PlayerActivity failed = Robolectric.buildActivity(PlayerActivity.class, live).setup().get();
		assertTrue(until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(failed.isFinishing());
	}

	@Test
	public void aVideoBundlePlaysOneVideoDirectly() throws Exception {
		NetVideo video = new NetVideo();
		video.setName("江湖往事");
		video.setUrl("youku://XM1");
		video.setRefer("local");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		PlayerLauncher.initBundle(intent, video);
		Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		assertTrue(until(() -> plays("http://v.youku.com/player/getRealM3U8/vid/XM1/type/flv/video.m3u8")));
		// initBundle is called again on the same intent after setUrl, so the second activity must
		// play the new url, not the first.
		video.setUrl("tengxun://v1");
		PlayerLauncher.initBundle(intent, video);
		Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		assertTrue(until(() -> plays("http://media.example/media/tengxun_v1.mp4")));
	}

	/**
	 * The small-site platform starts on its first resource with the series tab selected. The cache
	 * and comment titles must each select their own icon.
	 */
	@Test
	public void aSmallSiteVideoShowsItsResourcesAndPlaysThePickedOne() throws Exception {
		PlayerActivity activity = start(open("10", "151"));
		assertEquals("资源站点", activity.getCurrentAlbumPlatform().getPlatformName());
		assertTrue(until(() -> plays("http://media.example/media/xf_151_1.mp4")));
		assertEquals("资源", ((TextView) activity.findViewById(R.id.personal_buffer_text)).getText().toString());
		assertTrue(activity.findViewById(R.id.detail_series_icon).isSelected());
		activity.findViewById(R.id.detail_cache_title).performClick();
		assertTrue(activity.findViewById(R.id.detail_cache_icon).isSelected());
		activity.findViewById(R.id.detail_comment_title).performClick();
		assertTrue(activity.findViewById(R.id.detail_comment_icon).isSelected());

		activity.findViewById(R.id.detail_series_title).performClick();
		ListView resources = (ListView) activity.findViewById(R.id.detail_list_series);
		assertTrue(until(() -> resources.getAdapter().getCount() == 5));
		// Resource position 4, the fifth, is scrolled in and idled so that 4 minus the first
		// visible position gives its child index.
		resources.setSelection(4);
		ShadowLooper.idleMainLooper();
		resources.getChildAt(4 - resources.getFirstVisiblePosition()).findViewById(R.id.rl_item_detail_variety_content).performClick();
		assertTrue(until(() -> plays("http://media.example/media/bd_151_1.mp4")));

		// reopened, the stored resources take the ones fetched anew
		PlayListManager albums = CaldeRelVideo.getInstance().getServiceFactory().getServiceProvider(PlayListManager.class);
		String listId = activity.getCurrentAlbumPlatform().getAlbum().getListId();
		List<NetVideo> fresh = albums.findAlbum(listId).getVideos();
		// A single Turple entry with an old url is written into the stored album through
		// updateVideos before reopening. Matching size and first url afterwards show the refetched
		// list replaced it.
		SmallSiteUrl stale = new SmallSiteUrl();
		stale.setPlayUrls(Collections.singletonList(new Turple<String, String>(
				"0:http://media.example/media/old.mp4", "http://media.example/media/old.mp4")));
		albums.updateVideos(stale, albums.findAlbum(listId));
		start(open("10", "151"));
		assertEquals(fresh.size(), albums.findAlbum(listId).getVideos().size());
		assertEquals(fresh.get(0).getUrl(), albums.findAlbum(listId).getVideos().get(0).getUrl());
	}
}

package com.calderel.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calderel.media.launch.model.entity.UpgradeEntity;
import com.calderel.media.launch.model.entity.UpgradeInfo;
import com.calderel.media.module.user.model.LoginResult;
import com.calderel.media.player.manager.FunShionPlay;
import com.calderel.media.player.manager.LeTvPlay;
import com.calderel.media.player.manager.TengXunPlay;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.module.CommentListEntity;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.module.VideoListEntity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calderel.video.StandIns;

/** The backend and site calls, through the app's one API against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CaldeRelApiTest {

	@BeforeClass
	public static void server() throws Exception {
		StandIns.start();
	}

	private CaldeRelApi api() {
		return CaldeRelVideo.getInstance().getAPI();
	}

	@Test
	public void listsPageByUpdatetimeAndFilter() throws Exception {
		List<VideoListEntity> first = api().getVideoListEntityFromNet("10", "", 27, "", "", "", "");
		assertEquals(27, first.size());
		long last = first.get(26).getUpdatetime();
		List<VideoListEntity> more = api().getVideoListEntityFromNet("10", last + "", 27, "1", "", "", "");
		assertEquals(4, more.size());
		assertTrue(more.get(0).getUpdatetime() < last);
		for (VideoListEntity v : api().getVideoListEntityFromNet("10", "", 27, "", "2013", "", "香港")) {
			assertEquals("香港", v.getVarea());
		}
		List<VideoListEntity> recommended = api().getVideoRecommendEntityFromNet();
		assertEquals("18", recommended.get(0).getPosid());
		assertEquals(1, recommended.get(0).getRecoommend());
		List<LiveEntity> live = api().getLiveEntities("16", "", 10, "");
		assertEquals(4, live.size());
		assertEquals("新闻频道", live.get(0).getName());
	}

	@Test
	public void detailCarriesPlatformsAndSearchPages() throws Throwable {
		VideoContentEntity detail = api().getVideoContentFromNet("18", "131");
		assertEquals(2, detail.getList().size());
		assertEquals(8, detail.getList().get(0).getList().size());
		assertEquals(10, api().getSearchListFromNet("江湖", 1).size());
		assertEquals(5, api().getSearchListFromNet("江湖", 2).size());
		assertEquals(0, api().getSearchListFromNet("无此片名", 1).size());
	}

	@Test
	public void registerLoginCommentsSupportAndPoints() throws Exception {
		String name = "user" + System.nanoTime();
		assertEquals("1", api().userRegister(name, "昵称", name + "@126.com", "secret").trim());
		assertEquals("-6", api().userRegister(name, "昵称", name + "@126.com", "secret").trim());
		assertEquals("-4", api().userLogin(name, "wrong", "").getStatus());
		LoginResult ok = api().userLogin(name, "secret", "");
		assertEquals("1", ok.getStatus());
		assertEquals("昵称", ok.getInfo().getNickname());

		assertEquals(1, api().submitComment("10", "102", 0, "好看", 0));
		List<CommentListEntity> comments = api().getCommentList("10", "102", 1, 10);
		assertEquals("好看", comments.get(0).getContent());
		String id = comments.get(0).getId();
		assertEquals(1, api().supportComment("10", "102", id));
		assertEquals(0, api().supportComment("10", "102", id));

		assertEquals(1, api().queryPoint());
		assertEquals(6, api().minusPoint(5, "mac"));
		assertEquals(1, api().addPoint(10, "mac"));
		assertEquals(1, api().minusPoint(5, "mac"));
		assertEquals(6, api().queryPoint());
	}

	@Test
	public void upgradeInfoAndSiteUrls() throws Exception {
		UpgradeInfo info = new UpgradeInfo();
		info.setCatid("20");
		info.setId("7");
		UpgradeEntity upgrade = api().getUpgradeEntity(info);
		assertEquals("http://media.example/app/video.apk", upgrade.getUrl());
		assertEquals("http://media.example/media/tengxun_v1.mp4", new TengXunPlay().transfromUrl("tengxun://v1"));
		assertEquals("http://media.example/media/letv_m1.mp4", new LeTvPlay().transfromUrl("letv://m1"));
		assertEquals("http://media.example/media/funshion_f1.mp4", new FunShionPlay().transfromUrl("funshion://f1"));
		assertEquals("http://media.example/media/live_200.m3u8", api().getLocationUrl("http://media.example/live/200"));
	}
}

/*
 * Turns a video content entity into album platforms stored through the PlayListManager.
 * createAlbumList builds one big-site album per listed platform. When there are none, it builds a
 * single small-site album that merges every p2p platform. createPlay picks a per-source handler
 * that prefixes each episode URL. Each album is inserted when its list id is new and updated
 * otherwise, then read back, so the returned platforms carry the stored copy. The static helpers
 * checkUrl and createPlayFromurl work from a URL's scheme and resolve prefixed URLs into playable
 * ones.
 */
package com.calderel.media.player.manager;

import android.net.Uri;

import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.module.album.Album;
import com.calderel.video.module.album.AlbumFactory;
import com.calderel.video.module.album.NetVideo;
import com.calderel.video.module.album.VideoFactory;
import com.calderel.video.playlist.PlayListManager;
import com.calderel.video.sniffer.BigSiteSnifferResult;
import com.calderel.video.sniffer.SmallSiteUrl;
import com.calderel.video.util.StringUtil;
import com.calderel.video.util.Turple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayManager {

	/**
	 * Set as a side effect of createPlay, so after createAlbumList it holds the last source name
	 * seen.
	 */
	private String currentPlatFormName;

	private PlayListManager mPlayListManager;

	private static Logger logger = new Logger(
			PlayManager.class.getSimpleName());

	public PlayManager(PlayListManager mPlayListManager) {
		this.mPlayListManager = mPlayListManager;
	}

	public void createAlbum() {

	}

	public List<AlbumPlatform> createAlbumList(VideoContentEntity entity) {

		List<VideoContentEntity.Platform> list;
		List<AlbumPlatform> albumPlatforms = new ArrayList<AlbumPlatform>();
		/** 保存视频的类 */
		Album album;
		// 播放台

		list = entity.getList();

		// Each entry in entity.getList() gives one AlbumPlatform, in list order.
		for (int j = 0; j < list.size(); j++) {
			AlbumPlatform albumPlatform = new AlbumPlatform();
			album = AlbumFactory.getInstance().createAlbum(
					AlbumFactory.AlbumType.BIG_SERVER);
			VideoContentEntity.Platform item = list.get(j);

			String from = item.getFrom();
			// Joins the decimal digits, so catid 2, id 15 and platform id 3 give 2153.
			long albumId = Long.valueOf("" + entity.getCatid() + ""
					+ entity.getId() + "" + item.getPlatformId());
			// 需要传入video
			ArrayList<NetVideo> vlst = new ArrayList<NetVideo>();

			// createPlay never returns null; unknown sources get a NonPlay.
			VideoPlayInterface mVideoPlayInterface = createPlay(from);
			if (mVideoPlayInterface != null) {
				iteratorVideoList(item, vlst, mVideoPlayInterface, albumId,
						entity.getTitle());
			}

			album.setId(Long.valueOf(entity.getCatid() + ""
					+ entity.getId() + "" + albumId));
			// This list id, for example "2_15_3", is the key used to save the album and to find it
			// again.
			album.setListId(entity.getCatid() + "_" + entity.getId() + "_"
					+ item.getPlatformId());
			album.setVideos(vlst);
			album.setListName(entity.getTitle());
			album.setImage(entity.getPic());
			
			//将大站的视频转化为BigSiteSnifferResult
			BigSiteSnifferResult big = createBigSiteSnifferResult(album);
			//添加到数据库
			saveAlbum(big);
			
			//找出album
			Album album_fromDB = mPlayListManager.findAlbum(album.getListId());
			// Counts the episodes built here, not those held by the stored album.
			albumPlatform.setSize(vlst.size());
			albumPlatform.setAlbum(album_fromDB);
			albumPlatform.setPlatformName(from);
			
			albumPlatforms.add(albumPlatform);
		}

		// Fallback, used only when the entity lists no big-site platforms.
		if (albumPlatforms == null || albumPlatforms.size() <= 0) {
			List<VideoContentEntity.Platformp2p> listp2p = entity.getListp2p();
			AlbumPlatform albumPlatform = new AlbumPlatform();
			album = AlbumFactory.getInstance().createAlbum(
					AlbumFactory.AlbumType.SMALL_SERVER);
			long albumId = 0;
			for (int m = 0; m < listp2p.size(); m++) {

				VideoContentEntity.Platformp2p item = listp2p.get(m);

				String from = item.getFrom();
				long aId = Long.valueOf(entity.getCatid() + ""
						+ entity.getId() + "" + item.getPlatformId());
				// Accumulates across p2p platforms: with catid 2, id 15 and platform ids 3 and 4
				// it is 2153 and then 4307, so the list id becomes "2_15_4307".
				albumId += aId;
				ArrayList<NetVideo> vlst = new ArrayList<NetVideo>();

				VideoPlayInterface mVideoPlayInterface = createPlay(from);
				if (mVideoPlayInterface != null) {
					iteratorP2pVideoList(item, vlst, mVideoPlayInterface,
							albumId, entity.getTitle());
				}

				// Videos from every p2p platform are appended into the one album.
				if (album.getVideos() != null) {
					album.getVideos().addAll(vlst);
				} else {
					album.setVideos(vlst);
				}

			}

			album.setId(Long.valueOf(entity.getCatid() + ""
					+ entity.getId() + "" + albumId));
			album.setListId(entity.getCatid() + "_" + entity.getId() + "_"
					+ albumId);
			album.setListName(entity.getTitle());
			album.setImage(entity.getPic());

			albumPlatform.setSize(album.getVideos().size());
			// Fixed display name for the merged album rather than the name of a single source.
			albumPlatform.setPlatformName("资源站点");
			
			// 添加到数据库
			saveSmallAlbum(album);
			//找出数据库中最新的album
			Album album_fromDB = mPlayListManager.findAlbum(album.getListId());
			albumPlatform.setAlbum(album_fromDB);
			albumPlatforms.add(albumPlatform);
			logger.d("albumPlatforms size() = " + albumPlatforms.size());
		}
		return albumPlatforms;
	}

	// 小站保存
	private void saveSmallAlbum(Album malbum) {
		// On update, the stored album takes the play URLs just built in malbum.
		Album album = mPlayListManager.findAlbum(malbum.getListId());
		if (album == null) {// 新插入
			mPlayListManager.addVideos(createSmallSiteUrl(malbum), malbum);
		} else {// 更新
			mPlayListManager.updateVideos(createSmallSiteUrl(malbum), album);
		}
	}

	// 保存大站
	private void saveAlbum(BigSiteSnifferResult big) {
		// 先查询是否有相同的，如果有则更新否则插入
		Album album = mPlayListManager.findAlbum(big.getAlbumId());
		if (album == null) {// 新插入
			// A new record is built from the sniffer result's id, title and thumbnail, with type
			// 2, the same type given to each big-site video.
			album = AlbumFactory.getInstance().createAlbum(
					AlbumFactory.AlbumType.BIG_SERVER);
			album.setListId(big.getAlbumId());
			album.setListName(big.getTitel());
			album.setImage(big.getThumbnail());
			album.setType(2);
			mPlayListManager.addVideos(big, album);
		} else {// 更新

			// Passes the existing stored record, not one built from big.
			mPlayListManager.updateVideos(big, album);
		}
	}

	/**
	 * Pairs each video's refer with its URL, in album order, and marks the result with sniffer
	 * type false.
	 */
	private SmallSiteUrl createSmallSiteUrl(Album album) {
		SmallSiteUrl smallSiteUrl = new SmallSiteUrl();
		List<NetVideo> listVideo = album.getVideos();
		List<Turple<String, String>> playUrls = new ArrayList<Turple<String, String>>();
		for (NetVideo video : listVideo) {
			playUrls.add(new Turple<String, String>(video.getRefer(), video
					.getUrl()));
		}

		smallSiteUrl.setPlayUrls(playUrls);
		smallSiteUrl.setSnifferType(false);
		return smallSiteUrl;
	}

	// 将对象封装好
	private BigSiteSnifferResult createBigSiteSnifferResult(Album album) {
		BigSiteSnifferResult bigResult = new BigSiteSnifferResult();
		List<BigSiteSnifferResult.BigSiteVideoResult> vList = new ArrayList<BigSiteSnifferResult.BigSiteVideoResult>();
		Iterator<NetVideo> iterator = album.getVideos().iterator();
		while (iterator.hasNext()) {

			NetVideo netVideo = iterator.next();
			BigSiteSnifferResult.BigSiteVideoResult bigSiteVideoResult = new BigSiteSnifferResult.BigSiteVideoResult();
			// A non-blank special id takes precedence over the URL; iteratorVideoList sets both to
			// the same prefixed URL.
			if (netVideo.getSpecialID() != null
					&& !netVideo.getSpecialID().trim().equals("")) {
				bigSiteVideoResult.mPlayUrl = netVideo.getSpecialID();
			} else {
				bigSiteVideoResult.mPlayUrl = netVideo.getUrl();
			}
			bigSiteVideoResult.mName = netVideo.getName();
			bigSiteVideoResult.mRefer = netVideo.getRefer();
			vList.add(bigSiteVideoResult);
		}
		// The album result is attached empty; only the id, title, thumbnail and video list are
		// filled in from album.
		BigSiteSnifferResult.BigSiteAlbumResult bigSiteAlbumResult = new BigSiteSnifferResult.BigSiteAlbumResult();
		bigResult.setBigSiteAlbumResult(bigSiteAlbumResult);
		// Carries the list id, which saveAlbum uses as its lookup key.
		bigResult.setAlbumId(album.getListId());
		bigResult.setTitel(album.getListName());
		bigResult.setThumbnail(album.getImage());
		bigResult.setVideoList(vList);
		return bigResult;
	}

	private void iteratorVideoList(VideoContentEntity.Platform p, ArrayList<NetVideo> vlst,
			VideoPlayInterface mVideoPlayInterface, long albumId,String filterTitle) {
		List<VideoContentEntity.Episode> list;
		list = p.getList();
		for (VideoContentEntity.Episode eItem : list) {

			// Only the first URL of each episode is used; an episode with no URLs makes get(0)
			// throw.
			String url = ((VideoContentEntity.VUrl) eItem.getUrls().get(0)).getUrl();
			String trueUrl = mVideoPlayInterface.createString(url);
			NetVideo video = VideoFactory.create(false).toNet();
			video.setType(2);
			String title = eItem.getName();
			//过滤title
			if(title.contains(filterTitle)){
				title = title.replace(filterTitle, "");
				if(title == null || title.equals("")){
					title = eItem.getName();
				}
			}
			video.setName(title);
			video.setUrl(trueUrl);
			video.setRefer(albumId + ":" + trueUrl);
			video.setSpecialID(trueUrl);
			vlst.add(video);
		}
	}

	private void iteratorP2pVideoList(VideoContentEntity.Platformp2p p, ArrayList<NetVideo> vlst,
			VideoPlayInterface mVideoPlayInterface, long albumId,String filterTitle) {
		List<VideoContentEntity.Episode> list;
		list = p.getList();
		int i = 0;
		for (VideoContentEntity.Episode eItem : list) {

			String url = ((VideoContentEntity.VUrl) eItem.getUrls().get(0)).getUrl();
			String trueUrl = mVideoPlayInterface.createString(url);
			NetVideo video = VideoFactory.create(false).toNet();
			video.setType(1);
			video.setName(StringUtil.getNameForUrl(trueUrl));
			video.setUrl(trueUrl);
			// Joins the source, the episode's html value and a counter that restarts at 0 for each
			// platform.
			video.setRefer(p.getFrom() + ":" + eItem.getHtml() + ":" + i++);
			video.setSpecialID(trueUrl);
			vlst.add(video);
		}

	}

	/**
	 * Maps a source name to its handler; souhu gets a pass-through handler, and any other unlisted
	 * name gets a NonPlay.
	 */
	private VideoPlayInterface createPlay(String from) {
		currentPlatFormName = from;
		if ("youku".equals(from)) {
			return new YouKuPlay();
		} else if ("tudou".equals(from)) {
			return new TuDouPlay();
		} else if ("souhu".equals(from)) {
			return new SouhuPlay();
		} else if ("tengxun".equals(from)) {
			return new TengXunPlay();
		} else if ("funshion".equals(from)) {
			return new FunShionPlay();
		} else if ("letv".equals(from)) {
			return new LeTvPlay();
		}
		return new NonPlay();
	}

	/**
	 * True only for the five schemes listed. A URL without a scheme makes getScheme return null,
	 * and the resulting exception is caught, so false is returned.
	 */
	public static boolean checkUrl(String url) {
		boolean b = false;
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (scheme.equals("tengxun")) {
				b = true;
			} else if (scheme.equals("letv")) {
				b = true;
			} else if (scheme.equals("funshion")) {
				b = true;
			} else if (scheme.equals("youku")) {
				b = true;
			} else if (scheme.equals("tudou")) {
				b = true;
			}
		} catch (Exception e) {

		}
		return b;
	}

	/**
	 * Replaces a URL with its resolved playable form when its scheme has a handler; any other
	 * scheme returns the input unchanged. The tengxun, letv and funshion handlers call the API,
	 * and the letv and tengxun handlers may return null.
	 */
	public static String createPlayFromurl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (scheme.equals("tengxun")) {
			url = new TengXunPlay().transformUrl(url);
		} else if (scheme.equals("letv")) {
			url = new LeTvPlay().transformUrl(url);
		} else if (scheme.equals("funshion")) {
			url = new FunShionPlay().transformUrl(url);
		} else if (scheme.equals("youku")) {
			url = new YouKuPlay().transformUrl(url);
		} else if (scheme.equals("tudou")) {
			url = new TuDouPlay().transformUrl(url);
		}
		return url;
	}

	public String getCurrentPlatFormName() {
		return currentPlatFormName;
	}

}

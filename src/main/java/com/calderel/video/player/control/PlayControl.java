/*
 * Loads and holds the content for one video page in a shared VideoContentModel. iniControl stores
 * the category id, content id and preferred platform name. getVideoContentEntityAsyn then fetches
 * the entity through the inherited api, builds the album platform list with a PlayManager and
 * reports the favorite status. Progress and outcomes leave this class only as named messages sent
 * through the inherited sendMessage. The getters read the same model, so they return fetched data
 * only after the async load has stored it; favAlbum and getLiveUrlAysn work on that model too.
 */
package com.calderel.video.player.control;

import android.os.Message;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.player.manager.PlayManager;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.log.Logger;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.module.album.Album;
import com.calderel.video.player.model.VideoContentModel;
import com.calderel.video.playlist.PlayListManager;

import java.util.List;

public class PlayControl extends BaseControl {

    public PlayControl(MessageProxy mMethodCallBack) {
        super(mMethodCallBack);
    }

    private VideoContentModel videoContentModel = new VideoContentModel();

    private Logger logger = new Logger("PlayControl");


    /**
     * Must run before getVideoContentEntityAsyn, which reads catid and id from the model to fetch
     * content. The platform name only chooses which album platform is current once the list
     * exists.
     */
    public void iniControl(String catid, String id, String currentPlatformName) {
        videoContentModel.setCatid(catid);
        videoContentModel.setId(id);

        videoContentModel.setCurrentPlatformName(currentPlatformName);

    }

    @AsynMethod
    public Message getActionContentAsyn() {
        // Returns the message built for the callback name instead of sending it, unlike the void
        // async methods below.
        return getMessage("getActionContentAsynCallBack");
    }


    public VideoContentEntity getVideoContent() {
        return videoContentModel.getVideoContentEntity();
    }

    /**
     * 改变专辑的平台
     *
     * @param currentPlatformName
     */
    public void changeAlbumPlatform(String currentPlatformName) {
        // Only the name is stored here. The current platform and its position are resolved on the
        // next getCurrentAlbumPlatform call, falling back to the first platform when no name
        // matches.
        videoContentModel.setCurrentPlatformName(currentPlatformName);
    }

    public String getCurrentPlatformName() {
        return videoContentModel.getCurrentPlatformName();
    }

    public Album getAlbum() {
        return videoContentModel.getCurrentAlbumPlatform().getAlbum();
    }

    public AlbumPlatform getCurrentAlbumPlatform() {
        return videoContentModel.getCurrentAlbumPlatform();
    }

    public List<AlbumPlatform> getAlbumPlatforms() {
        return videoContentModel.getAlbumPlatforms();
    }

    /**
     * This is the index found by the last getCurrentAlbumPlatform lookup; this call does not
     * refresh it.
     */
    public int getCurrentPosition() {
        return videoContentModel.getCurrentPosition();
    }

    public String getLiveUrl() {
        return videoContentModel.getLiveUrl();
    }


    @AsynMethod
    public void getVideoContentEntityAsyn() {
        // The order matters: the entity must be stored before createAlbumList reads it through
        // getVideoContent, and the platform list must exist before getAlbum can resolve the
        // current album. Any Throwable along the way ends with the error message, even after
        // earlier callbacks were sent.
        try {
            VideoContentEntity entity = api.getVideoContentFromNet(videoContentModel.getCatid(), videoContentModel.getId());
            videoContentModel.setVideoContentEntity(entity);
            sendMessage("getVideoContentEntityAsynCallBack");

            PlayListManager mPlayListManager = (PlayListManager) getServiceProvider(PlayListManager.class);

            PlayManager mPlayManager = new PlayManager(mPlayListManager);
            List<AlbumPlatform> list = mPlayManager.createAlbumList(getVideoContent());
            videoContentModel.setAlbumPlatforms(list);
            sendMessage("getAlbumAsynCallBack");
            logger.d("list.size() = " + list.size());
            // Favorite state comes from the play list manager's record of the album, looked up by
            // id, not from the fetched album.
            Album findAlbum = mPlayListManager.findAlbumById(getAlbum().getId());
            if (findAlbum != null && findAlbum.isFavorite()) {
                sendMessage("getFavYes");
            } else {
                sendMessage("getFavNo");
            }

        } catch (Throwable e) {
            logger.d("getVideoContentEntityAsyn" + e.toString());
            sendMessage("getVideoContentEntityAsynError");
        }
    }

    @AsynMethod(methodType = AsynMethod.ArgeType.atom)
    public void favAlbum() {
        // Acts on the album of the currently selected platform, so it depends on the platform list
        // loaded by getVideoContentEntityAsyn.
        Album album = videoContentModel.getCurrentAlbumPlatform().getAlbum();

        PlayListManager mPlayListManager = (PlayListManager) getServiceProvider(PlayListManager.class);
        mPlayListManager.setFavorite(album);

        // Re-reads the album after setFavorite so that the message and toast follow the stored
        // state, whatever setFavorite changed.
        Album findAlbum = mPlayListManager.findAlbumById(album.getId());
        if (findAlbum != null && findAlbum.isFavorite()) {
            sendMessage("getFavYes");
            sendToastMessage("收藏成功");
        } else {
            sendMessage("getFavNo");
            sendToastMessage("收藏取消成功");
        }
    }

    @AsynMethod
    public void getLiveUrlAysn(String url) {
        try {
            // The resolved location URL replaces the model's liveUrl. If the call throws, the
            // previous value stays and only the error message is sent.
            videoContentModel.setLiveUrl(api.getLocationUrl(url));
            logger.d("liveUrl = " + videoContentModel.getLiveUrl());
            sendMessage("getLiveUrlAysnCallBack");

        } catch (Exception e) {
            e.printStackTrace();
            sendMessage("getLiveUrlAysnError");
        }
    }


}

/*
 * Loads and holds three lists for one category: the video list, the live list and the
 * recommendation list. Each list lives in a model object, and the screen reads it back through
 * plain getters. Each load method fills its model from the local database or from the api and
 * writes fresh network results back through LeveloneDBManager. It reports the outcome by posting a
 * named message with sendMessage instead of returning a value. initData must run before the video
 * and live loads, because those read the category id from the models. A first page must be loaded
 * before any "more" call, because that call reads the last item of the current list.
 */
package com.calderel.media.levelone.control;

import android.database.SQLException;
import android.os.Bundle;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.levelone.model.RecommendModel;
import com.calderel.media.levelone.model.VideoListModel;
import com.calderel.media.levelone.model.VideoLiveModel;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.log.Logger;
import com.calderel.video.module.LiveEntity;
import com.calderel.video.module.VideoListEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LevelOneControl extends BaseControl {

    private Logger logger = new Logger("LevelOneControl");

    /**
     * The three models are created once in the constructor and reused; every load overwrites their
     * lists instead of making new models.
     */
    private VideoListModel videoListModel;

    private VideoLiveModel videoLiveModel;
	
	private RecommendModel recommendModel;
    public LevelOneControl(MessageProxy mMethodCallBack) {
        super(mMethodCallBack);
        videoListModel = new VideoListModel();
        videoLiveModel = new VideoLiveModel();
        recommendModel = new RecommendModel();
    }

    /**
     * savedInstanceState is not read here. Only the category id is copied into the video and live
     * models, and every later query for those two lists uses it.
     */
    public void initData(Bundle savedInstanceState, String catid) {
        videoListModel.setCatid(catid);
        videoLiveModel.setCatid(catid);
    }

    public List<VideoListEntity> getVideoListEntity() {
        return videoListModel.getList();
    }

    @AsynMethod
    public void getVideoListEntityFromDb() {
        try {
            LeveloneDBManager mLeveloneDBManager = getServiceProvider(LeveloneDBManager.class);
            videoListModel.setList(mLeveloneDBManager.getVideoListEntitys(videoListModel.getCatid() + ""));
            sendMessage("getVideoChannelsFromDBAsynCallBack");
        } catch (SQLException e) {
            // Only SQLException is caught. The same message as on success is sent, so the receiver
            // cannot tell the two cases apart and sees whatever list the model held before.
            logger.d(e.toString());
            sendMessage("getVideoChannelsFromDBAsynCallBack");
        }
    }

    public void getVideoListEntityAsyn(String year, String genre, String arena) {
        // Delegates with 27 as the num argument, the same value the paging overload uses.
        getVideoListEntityAsyn(27, year, genre, arena);
    }

    @AsynMethod
    public void getVideoListEntityAsyn(int num,String year, String genre, String arena) {


        try {
            // An empty string goes in as the second and fourth arguments.
            // getMoreVideoListEntityAsyn instead passes the last item's updatetime and "1".
            List<VideoListEntity> videoList = api.getVideoListEntityFromNet(videoListModel.getCatid(), "", num, "",year,genre,arena);
            // A null or empty response leaves the database and the model untouched and posts no
            // data message, only the cancel message from finally.
            if (videoList != null && videoList.size() > 0) {
                LeveloneDBManager mLeveloneDBManager = getServiceProvider(LeveloneDBManager.class);

                // Old rows for this category are deleted before the new ones are saved, so the
                // cache holds only the latest response.
                mLeveloneDBManager.deleteVideoListEntity(videoListModel.getCatid());
                mLeveloneDBManager.saveVideoListEntitys(videoList);
                // List.equals compares element by element, so whether the list is replaced depends
                // on VideoListEntity.equals.
                List<VideoListEntity> olderDate = videoListModel.getList();
                // only replace the list when it changed
                if(olderDate == null || olderDate.size() <= 0 || !olderDate.equals(videoList)) {
                    videoListModel.setList(videoList);
                    sendMessage("getVideoChannelsAsynCallBack");
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including one from the database calls after a successful
            // fetch. finally still posts the cancel message, so that message is sent on every
            // path.
            logger.d(e.toString());
            sendMessage("getVideoChannelsAsynCallBackException");
        } finally {
            sendMessage("getVideoChannelAsynCallBackRefingCancel");
        }

    }

    public void getMoreVideoListEntityAsyn(String year, String genre, String arena) {
        getMoreVideoListEntityAsyn(27, year, genre, arena);
    }

    @AsynMethod
    public void getMoreVideoListEntityAsyn(int num,String year, String genre, String arena) {
        
        try {
            // If the list is null or empty, this throws, and the catch below turns that into the
            // exception message.
            VideoListEntity videoListEntity = videoListModel.getList().get(videoListModel.getList().size() - 1);
            // The last item's updatetime is the cursor: if the last entry has updatetime 1500, the
            // request carries "1500" together with "1".
            List<VideoListEntity> videoList = api.getVideoListEntityFromNet(videoListModel.getCatid(), videoListEntity.getUpdatetime() + "", num, "1",year,genre,arena);
            if(videoList != null && videoList.size() > 0) {
                // The new page replaces the model's list and is not written to the database.
                videoListModel.setList(videoList);
                sendMessage("getMoreListEntitiesAsynCallBack");
            }else {
                // A null or empty page means nothing more to load, and the current list stays as
                // it was.
                sendMessage("getMoreListEntitiesAsynCallBackNoMore");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage("getMoreListEntitiesAsynCallBackException");
        }

    }
	
	
    /**
     * With isFresh false, the cached recommendations are posted first and then replaced by the
     * network copy. With isFresh true, the database read is skipped, and failures post the error
     * message; a non-fresh call only logs them.
     */
    @AsynMethod
    public void getVideoRecommend(boolean isFresh) {
        try {
            LeveloneDBManager leveloneDBManager = getServiceProvider(LeveloneDBManager.class);
            List<VideoListEntity> db;
            List<VideoListEntity> net;
            if(!isFresh) {
                db = leveloneDBManager.getRecomVideoListEntitys();
                if(db != null && db.size() > 0) {
                    // The model keeps this same list object, so sorting it after the set also
                    // orders what getVideoListRecommendEntites returns.
                    recommendModel.setVideoListEntities(db);
                    Collections.sort(db, new Comparator<VideoListEntity>() {
                        @Override
                        public int compare(VideoListEntity lhs, VideoListEntity rhs) {
                            // Sorts by listorder ascending: for listorder 3 against 7 the result
                            // is -4, so the item with 3 comes first.
                            return (int) (lhs.getListorder() - rhs.getListorder());
                        }
                    });
                    sendMessage("getVideoRecommendCallBack");
                }else {
                    logger.d("db == null");
                }
            }
            // The network is queried on every call, even after a cached list was posted, so
            // getVideoRecommendCallBack can fire twice in one call.
            net = api.getVideoRecommendEntityFromNet();
            if(net != null && net.size() > 0) {
                recommendModel.setVideoListEntities(net);
                Collections.sort(net, new Comparator<VideoListEntity>() {
                    @Override
                    public int compare(VideoListEntity lhs, VideoListEntity rhs) {
                        return (int) (lhs.getListorder() - rhs.getListorder());
                    }
                });
                // The message goes out before the cache is rewritten, so a database failure after
                // this point is caught below after the listener already has the new list.
                sendMessage("getVideoRecommendCallBack");
                leveloneDBManager.deleteRecomVideoListEntity();
                leveloneDBManager.saveVideoListEntitys(net);
            }else {
                logger.d("net == null");
                if(isFresh) sendMessage("getVideoRecommendCallBackError");
            }
        } catch (Exception e) {
            if(isFresh) sendMessage("getVideoRecommendCallBackError");
            logger.d("exception e = " + e.toString());
        } finally {
            logger.d("finally");
            // Sent on every path, including errors, so the listener can always end its refresh
            // state.
            sendMessage("getVideoRecommendCallBackFinally");
        }
    }

    public void initRecommendData(Bundle savedInstanceState) {
        // savedInstanceState must be non-null, or getString throws NullPointerException.
        String posid = savedInstanceState.getString("posid");
        recommendModel.setPosid(posid);
    }

    public List<VideoListEntity> getVideoListRecommendEntites() {
        return recommendModel.getVideoListEntities();
    }

    public List<LiveEntity> getLiveListEntites() {
        return videoLiveModel.getList();
    }

    @AsynMethod
    public void getLiveListEntityFromDb() {
        try {
            LeveloneDBManager mLeveloneDBManager = getServiceProvider(LeveloneDBManager.class);
            // Same pattern as the video list: one message name is posted for both success and
            // SQLException.
            videoLiveModel.setList(mLeveloneDBManager.getLiveEntities());
            sendMessage("getLiveListFromDBAsynCallBack");
        } catch (SQLException e) {
            logger.d(e.toString());
            sendMessage("getLiveListFromDBAsynCallBack");
        }
    }

    @AsynMethod
    public void getLiveListEntityAsyn() {
        try {
            // Passes an empty cursor and the page size taken from the model's getNUM.
            List<LiveEntity> liveLiveList = api.getLiveEntities(videoLiveModel.getCatid(), "",
                    videoLiveModel.getNUM(), "");
            if (liveLiveList != null && liveLiveList.size() > 0) {
                LeveloneDBManager mLeveloneDBManager = getServiceProvider(LeveloneDBManager.class);

                mLeveloneDBManager.deleteLive();
                mLeveloneDBManager.saveLiveEntitys(liveLiveList);
                List<LiveEntity> olderDate = videoLiveModel.getList();
                // Only the first entries are compared. If they are equal, the new list is stored
                // in the database, but the model and listener keep the old one.
                if(olderDate == null || olderDate.size() <= 0 || !olderDate.get(0).equals(liveLiveList.get(0))) {
                    videoLiveModel.setList(liveLiveList);
                    sendMessage("getLiveListEntityAsynCallBack");
                }
            }
        } catch (Exception e) {
			sendMessage("getLiveListEntityAsynCallBackError");
        } finally {
            // Posts the same cancel message name as getVideoListEntityAsyn, on every path.
            sendMessage("getVideoChannelAsynCallBackRefingCancel");
        }

    }

    @AsynMethod
    public void getMoreLiveListEntityAsyn() {
        try {
            // The last live item's updatetime is the paging cursor; a null or empty list throws
            // and reaches the catch.
            LiveEntity liveEntity = videoLiveModel.getList().get(videoLiveModel.getList().size() - 1);
            List<LiveEntity> liveLiveList = api.getLiveEntities(videoLiveModel.getCatid(), liveEntity.getUpdatetime() + "",
                    videoLiveModel.getNUM(), "1");
            if(liveLiveList != null && liveLiveList.size() > 0) {
                // The new page replaces the model's list and is not saved to the database.
                videoLiveModel.setList(liveLiveList);
                sendMessage("getMoreLiveListEntityAsynCallBack");
            }else {
                sendMessage("getMoreLiveListEntityAsynCallBackNoMore");
            }
        } catch (Exception e) {
            logger.d(e.toString());
            sendMessage("getMoreLiveListEntityAsynCallBackError");
        }
    }
}

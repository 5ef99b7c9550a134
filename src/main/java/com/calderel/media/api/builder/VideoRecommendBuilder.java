/*
 * Maps one recommendation JSON object to a VideoListEntity flagged with setRecommend(1). getString
 * throws JSONException when posid is absent. The other strings fall back to "" through optString,
 * except listorder, which falls back to "0".
 */
package com.calderel.media.api.builder;

import com.calderel.video.module.VideoListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one recommended item (posid 18 carousel, 19 list), marked as a recommended row.
 * Every field but posid is optional.
 */
public class VideoRecommendBuilder extends AbstractJSONBuilder<VideoListEntity> {

    @Override
    protected VideoListEntity builder(JSONObject jsonObject) throws JSONException {
        VideoListEntity entity = new VideoListEntity();
        entity.setRecommend(1);
        entity.setPosid(jsonObject.getString("posid"));
        entity.setId(jsonObject.optString("id"));
        entity.setCatid(jsonObject.optString("catid"));
        entity.setTitle(jsonObject.optString("title"));
        entity.setThumb(jsonObject.optString("thumb"));
        entity.setPic(jsonObject.optString("pic"));
        entity.setDescription(jsonObject.optString("description"));
        entity.setUrl(jsonObject.optString("url"));
        entity.setListorder(jsonObject.optString("listorder", "0"));
        entity.setVfrom(jsonObject.optString("vfrom"));
        // liveurl and updatetime are set only when present, so otherwise the entity keeps whatever
        // values it starts with.
        if (jsonObject.has("liveurl"))
            entity.setLiveurl(jsonObject.getString("liveurl"));
        if (jsonObject.has("updatetime"))
            entity.setUpdatetime(jsonObject.optLong("updatetime"));
        return entity;
    }
}

/*
 * Maps a live-stream object to a LiveEntity, storing title as the name and copying liveurl, thumb,
 * catid, id and updatetime. Every key is optional and the opt reads do not throw, so absent keys
 * leave fields unset.
 */
package com.calderel.media.api.builder;

import com.calderel.video.module.LiveEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEntityBuilder extends AbstractJSONBuilder<LiveEntity> {

    @Override
    protected LiveEntity builder(JSONObject jsonObject) throws JSONException {

        LiveEntity entity = new LiveEntity();
        if (jsonObject.has("title"))
            entity.setName(jsonObject.optString("title"));
        if (jsonObject.has("liveurl"))
            entity.setLiveUrl(jsonObject.optString("liveurl"));
        if (jsonObject.has("thumb"))
            entity.setLiveThumb(jsonObject.optString("thumb"));
        if (jsonObject.has("catid"))
            entity.setCatid(jsonObject.optString("catid"));
        if (jsonObject.has("id"))
            entity.setId(jsonObject.optString("id"));
        // A non-numeric updatetime such as "abc" becomes 0.
        if (jsonObject.has("updatetime"))
            entity.setUpdatetime(jsonObject.optLong("updatetime"));
        return entity;
    }
}

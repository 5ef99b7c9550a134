/*
 * Maps one video listing object to a VideoListEntity after logging the raw object. Almost every
 * key is optional: each is checked with has before it is read, so absent keys leave fields unset.
 * String fields are read with getString, which turns numbers into text, so an id of 42 becomes
 * "42". The two timestamps and scoreuse are the only non-string values.
 */
package com.calderel.media.api.builder;

import android.util.Log;

import com.calderel.video.module.VideoListEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChannelBuilder extends AbstractJSONBuilder<VideoListEntity> {

    @Override
    protected VideoListEntity builder(JSONObject jsonObject) throws JSONException {
        Log.d("JOSN", jsonObject.toString());
        // A fresh entity is created on each call, and buildList calls this once per array element,
        // so entities share no state.
        VideoListEntity channelEntity = new VideoListEntity();
        if (jsonObject.has("id"))
            channelEntity.setId(jsonObject.getString("id"));
        if (jsonObject.has("catid"))
            channelEntity.setCatid(jsonObject.getString("catid"));
        if (jsonObject.has("typeid"))
            channelEntity.setTypeid(jsonObject.getString("typeid"));
        if (jsonObject.has("title"))
            channelEntity.setTitle(jsonObject.getString("title"));
        if (jsonObject.has("style"))
            channelEntity.setStyle(jsonObject.getString("style"));
        if (jsonObject.has("thumb"))
            channelEntity.setThumb(jsonObject.getString("thumb"));
        if (jsonObject.has("vfrom2"))
            channelEntity.setVfrom2(jsonObject.getString("vfrom2"));
        if (jsonObject.has("keywords"))
            channelEntity.setKeywords(jsonObject.getString("keywords"));
        if (jsonObject.has("description"))
            channelEntity.setDescription(jsonObject.getString("description"));
        if (jsonObject.has("url"))
            channelEntity.setUrl(jsonObject.getString("url"));
        if (jsonObject.has("listorder"))
            channelEntity.setListorder(jsonObject.getString("listorder"));
        if (jsonObject.has("username"))
            channelEntity.setUsername(jsonObject.getString("username"));
        // Both timestamps share one catch that swallows any failure, so a missing or non-numeric
        // updatetime leaves that field unset instead of failing the object.
        try {
            // Because the two reads share one try, a non-numeric inputtime such as "n/a" ends the
            // block before updatetime is read, leaving both fields unset.
            if (jsonObject.has("inputtime"))
                channelEntity.setInputtime(jsonObject.getLong("inputtime"));
            channelEntity.setUpdatetime(jsonObject.getLong("updatetime"));
        } catch (Exception e) {
        }
        if (jsonObject.has("showndata"))
            channelEntity.setShowndata(jsonObject.getString("showndata"));
        if (jsonObject.has("updatestate"))
            channelEntity.setUpdatestate(jsonObject.getString("updatestate"));
        if (jsonObject.has("youkushownid"))
            channelEntity.setYoukushownid(jsonObject.getString("youkushownid"));
        if (jsonObject.has("vgenre"))
            channelEntity.setVgenre(jsonObject.getString("vgenre"));
        if (jsonObject.has("vfrom"))
            channelEntity.setVfrom(jsonObject.getString("vfrom"));
        if (jsonObject.has("vfrom2"))
            channelEntity.setVfrom2(jsonObject.getString("vfrom2"));
        if (jsonObject.has("vgrade"))
            channelEntity.setVgrade(jsonObject.getString("vgrade"));
        if (jsonObject.has("vhighver"))
            channelEntity.setVhighver(jsonObject.getString("vhighver"));
        if (jsonObject.has("vcommenver"))
            channelEntity.setVcommenver(jsonObject.getString("vcommenver"));
        if (jsonObject.has("vhor"))
            channelEntity.setVhor(jsonObject.getString("vhor"));
        if (jsonObject.has("varea"))
            channelEntity.setVarea(jsonObject.getString("varea"));
        if (jsonObject.has("vstatus"))
            channelEntity.setVstatus(jsonObject.getString("vstatus"));
        // optInt gives 0 when scoreuse is present but not numeric, so this read cannot fail the
        // object.
        if (jsonObject.has("scoreuse")) {
            channelEntity.setScoreuse(jsonObject.optInt("scoreuse"));
        }
        return channelEntity;
    }

}

/*
 * Maps one search hit to a SearchEntity after logging the raw object; lists of hits come through
 * buildList. All fourteen keys are required, so one missing key fails the whole object and, inside
 * buildList, stops the list at that element.
 */
package com.calderel.media.api.builder;

import android.util.Log;

import com.calderel.video.module.SearchEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchListEntityBuilder extends AbstractJSONBuilder<SearchEntity> {

    private static final String TAG = SearchListEntityBuilder.class.getSimpleName();

    @Override
    protected SearchEntity builder(JSONObject jsonObject) throws JSONException {
        Log.d(TAG, "jsonObject.toString()=" + jsonObject.toString());
        SearchEntity entity = new SearchEntity();
        // getInt also accepts numeric strings, so a catid of "12" becomes 12, while "abc" throws
        // JSONException.
        entity.setCatid(jsonObject.getInt("catid"));
        entity.setId(jsonObject.getInt("id"));
        entity.setTypeid(jsonObject.getInt("typeid"));
        entity.setTitle(jsonObject.getString("title"));
        entity.setThumb(jsonObject.getString("thumb"));
        entity.setKeywords(jsonObject.getString("keywords"));
        entity.setDescription(jsonObject.getString("description"));
        entity.setPosids(jsonObject.getString("posids"));
        entity.setUrl(jsonObject.getString("url"));
        entity.setListorder(jsonObject.getString("listorder"));
        entity.setStatus(jsonObject.getInt("status"));
        entity.setUsername(jsonObject.getString("username"));
        entity.setInputtime(jsonObject.getLong("inputtime"));
        entity.setUpdatetime(jsonObject.getLong("updatetime"));
        return entity;
    }
}

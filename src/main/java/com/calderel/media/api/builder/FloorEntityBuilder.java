/*
 * Maps one reply floor inside a comment to a CommentListEntity.Floor. floor, content, author and
 * createTime are all required, and a missing key or a non-numeric createTime throws JSONException,
 * which build turns into CalderelJSONException.
 */
package com.calderel.media.api.builder;

import com.calderel.video.module.CommentListEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorEntityBuilder extends AbstractJSONBuilder<CommentListEntity.Floor> {

    @Override
    protected CommentListEntity.Floor builder(JSONObject jsonObject)
            throws JSONException {
        CommentListEntity.Floor floor = new CommentListEntity.Floor();
        floor.setFloor(jsonObject.getString("floor"));
        floor.setContent(jsonObject.getString("content"));
        floor.setAuthor(jsonObject.getString("author"));
        floor.setCreateTime(jsonObject.getLong("createTime"));
        return floor;
    }


}

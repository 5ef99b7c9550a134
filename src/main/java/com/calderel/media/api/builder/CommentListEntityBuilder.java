/*
 * Maps one comment object to a CommentListEntity, with its reply floors built by
 * FloorEntityBuilder. Most keys are required and throw JSONException when absent, while content
 * and the nested array are optional.
 */
package com.calderel.media.api.builder;

import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.video.module.CommentListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListEntityBuilder extends AbstractJSONBuilder<CommentListEntity> {



    @Override
    protected CommentListEntity builder(JSONObject jsonObject)
            throws JSONException {

        CommentListEntity c = new CommentListEntity();
        c.setId(jsonObject.getString("id"));
        c.setCommentid(jsonObject.getString("commentid"));
        c.setSiteid(jsonObject.getString("siteid"));
        c.setUserid(jsonObject.getString("userid"));
        c.setUsername(jsonObject.getString("username"));
        c.setCreat_at(jsonObject.getLong("creat_at"));
        c.setIp(jsonObject.getString("ip"));
        c.setStatus(jsonObject.getString("status"));
        // Any failure reading content is swallowed, so a comment without it is still built, with
        // content left unset.
        try{
        c.setContent(jsonObject.getString("content"));
        }catch (Exception e) {
        }
        c.setDirection(jsonObject.getString("direction"));
        c.setSupport(jsonObject.getString("support"));
        c.setReply(jsonObject.getString("reply"));
        List<CommentListEntity.Floor> list = new ArrayList<CommentListEntity.Floor>();
        if (jsonObject.has("array")) {
            try {
                // getString also accepts a nested array and returns its text, which buildList then
                // parses again into Floor objects in array order.
                new FloorEntityBuilder().buildList(jsonObject.getString("array"), list);
            } catch (CalderelJSONException e) {
                // Rethrown as JSONException, so the outer build wraps it once more as
                // CalderelJSONException.
                throw new JSONException(e.getMessage());

            }
        }
        // Floors are always set, as an empty list when the array key is absent.
        c.setFloors(list);

        return c;
    }
}

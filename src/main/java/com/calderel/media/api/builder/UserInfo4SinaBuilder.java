/*
 * Fits User into the AbstractJSONBuilder entry points; its builder hook reads nothing from the
 * given JSON object.
 */
package com.calderel.media.api.builder;

import com.calderel.media.module.user.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo4SinaBuilder extends AbstractJSONBuilder<User> {
    @Override
    protected User builder(JSONObject jsonObject) throws JSONException {
        new User();
        return null;
    }
}

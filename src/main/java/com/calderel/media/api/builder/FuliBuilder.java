/*
 * Reads only the focus key into a Fuli; when focus is absent, the Fuli is returned with its value
 * unset instead of failing.
 */
package com.calderel.media.api.builder;

import com.calderel.video.module.Fuli;

import org.json.JSONException;
import org.json.JSONObject;

public class FuliBuilder extends AbstractJSONBuilder<Fuli> {

    @Override
    protected Fuli builder(JSONObject jsonObject) throws JSONException {
        Fuli fuli = new Fuli();
        if (jsonObject.has("focus"))
            fuli.setFuli(jsonObject.getString("focus"));
        return fuli;
    }
}

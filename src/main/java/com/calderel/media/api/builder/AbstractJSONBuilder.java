/*
 * Turns JSON text into T objects. build(String) parses one object and passes it to
 * build(JSONObject), which calls the subclass hook builder. buildList parses an array and sends
 * each element through the same build(JSONObject) path. The entry points are final, so a subclass
 * supplies only the per-object mapping in builder.
 */
package com.calderel.media.api.builder;

import android.util.Log;

import com.calderel.media.api.exception.CalderelJSONException;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for all builders here. Subclasses map one JSONObject to T, and any parse error reaches
 * callers as CalderelJSONException.
 */
public abstract class AbstractJSONBuilder<T> implements JSONBuilder<T> {

    private static final String TAG = AbstractJSONBuilder.class.getSimpleName();

    public final T build(String json) throws CalderelJSONException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return build(jsonObject);
        } catch (JSONException e) {
            throw new CalderelJSONException(e);
        }
    }

    public final T build(JSONObject jsonObject) throws CalderelJSONException {
        try {
            return builder(jsonObject);
        } catch (JSONException e) {
            throw new CalderelJSONException(e);
        }
    }

    protected abstract T builder(JSONObject jsonObject) throws JSONException;

    public final void buildList(String json, Collection<T> list) throws CalderelJSONException {
        try {
            Log.d(TAG, "JSON=" + json);
            // Null or blank input, such as "  ", adds nothing and leaves the list untouched. When
            // an element is not an object or its mapping fails, elements built before it stay in
            // the list.
            if (json != null && !json.trim().equals("")) {
                JSONArray jArray = new JSONArray(json);
                for (int i = 0, n = jArray.length(); i < n; i++) {
                    list.add(build(jArray.getJSONObject(i)));

                }
            }
        } catch (JSONException e) {
            throw new CalderelJSONException(e);
        }
    }


}

package com.calderel.media.api.builder;

import com.calderel.media.api.exception.CalderelJSONException;

import java.util.Collection;

import org.json.JSONObject;

/**
 * Turns API JSON into T. Implementations report malformed input as CalderelJSONException.
 */
public interface JSONBuilder<T> {

    public T build(String json) throws CalderelJSONException;

    public T build(JSONObject jsonObject) throws CalderelJSONException;

    public void buildList(String json, Collection<T> list) throws CalderelJSONException;
}

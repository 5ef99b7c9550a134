/*
 * Maps a video detail object to a VideoContentEntity, including its playback tree of platforms,
 * episodes and stream URLs. builder copies the top-level keys that are present, then hands the
 * vmutitext and vmutitextp2p strings to createPlatformList and createPlatformP2pList. Those parse
 * each string as a JSON array, build each platform's episodes through createEpisodeList and build
 * each episode's URLs through createVUrls. A JSONException anywhere in this path aborts the whole
 * entity, and build wraps it as CalderelJSONException.
 */
package com.calderel.media.api.builder;

import android.util.Log;

import com.calderel.video.module.VideoContentEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentBuilder extends AbstractJSONBuilder<VideoContentEntity> {

    @Override
    protected VideoContentEntity builder(JSONObject jsonObject) throws JSONException {
        Log.d("JOSN", jsonObject.toString());
        VideoContentEntity contentEntity = new VideoContentEntity();
        if (jsonObject.has("vpic2"))
            contentEntity.setVpic2(jsonObject.getString("vpic2"));
        if (jsonObject.has("vstate"))
            contentEntity.setVstate(jsonObject.getString("vstate"));
        if (jsonObject.has("showndata"))
            contentEntity.setShowndata(jsonObject.getString("showndata"));
        if (jsonObject.has("catid"))
            contentEntity.setCatid(jsonObject.getString("catid"));
        // vgenre, varea, vperformer and vdirector are stored only when they hold non-whitespace
        // text, so a value of "  " leaves the field unset.
        if (jsonObject.has("vgenre")) {
            String vgenre = jsonObject.getString("vgenre");
            if (vgenre != null && !vgenre.trim().equals(""))
                contentEntity.setVgenre(vgenre);
        }
        // varea is stored through setArea, not through a setter named after the key.
        if (jsonObject.has("varea")) {
            String varea = jsonObject.getString("varea");
            if (varea != null && !varea.trim().equals("")) {
                contentEntity.setArea(varea);
            }
        }

        if (jsonObject.has("id"))
            contentEntity.setId(jsonObject.getString("id"));
        if (jsonObject.has("markid"))
            contentEntity.setMarkid(jsonObject.getString("markid"));
        if (jsonObject.has("vfrom"))
            contentEntity.setVfrom(jsonObject.getString("vfrom"));
        if (jsonObject.has("vfrom2"))
            contentEntity.setVfrom2(jsonObject.getString("vfrom2"));
        if (jsonObject.has("vhor"))
            contentEntity.setVhor(jsonObject.getString("vhor"));
        if (jsonObject.has("vpic1"))
            contentEntity.setVpic1(jsonObject.getString("vpic1"));
        if (jsonObject.has("vdescription"))
            contentEntity.setVdescription(jsonObject.getString("vdescription"));
        // vmutitext holds JSON array text. getString also turns a nested array into its text, so
        // both forms reach createPlatformList, and malformed text throws JSONException.
        if (jsonObject.has("vmutitext"))
            contentEntity.setList(createPlatformList(jsonObject.getString("vmutitext")));
        // The p2p variant follows the same path into a separate list, built by
        // createPlatformP2pList.
        if (jsonObject.has("vmutitextp2p"))
            contentEntity.setListp2p(createPlatformP2pList(jsonObject.getString("vmutitextp2p")));


        // vgrade is read as a double, so a fractional grade such as 8.7 stays. A non-numeric value
        // throws.
        if (jsonObject.has("vgrade"))
            contentEntity.setGrade(jsonObject.getDouble("vgrade"));

        if (jsonObject.has("vperformer")) {
            String vPerformer = jsonObject.getString("vperformer");
            if (vPerformer != null && !vPerformer.trim().equals("")) {
                contentEntity.setvPerformer(vPerformer);
            }
        }

        if (jsonObject.has("vdirector")) {
            String director = jsonObject.getString("vdirector");
            if (director != null && !director.trim().equals(""))
                contentEntity.setDirector(director);
        }
        // vnum is copied as text, so a numeric 24 is stored as "24".
        if (jsonObject.has("vnum"))
            contentEntity.setVnum(jsonObject.getString("vnum"));
        if (jsonObject.has("catid"))
            contentEntity.setCatid(jsonObject.getString("catid"));
        if (jsonObject.has("title"))
            contentEntity.setTitle(jsonObject.getString("title"));
        if (jsonObject.has("keywords"))
            contentEntity.setKeywords(jsonObject.getString("keywords"));
        if (jsonObject.has("description"))
            contentEntity.setDescription(jsonObject.getString("description"));
        // Unlike the channel listing, updatetime and inputtime are kept as strings here, so 123 is
        // stored as "123".
        if (jsonObject.has("updatetime"))
            contentEntity.setUpdatetime(jsonObject.getString("updatetime"));
        if (jsonObject.has("thumb"))
            contentEntity.setThumb(jsonObject.getString("thumb"));
        // relation is copied as raw text and is not parsed further, unlike vmutitext.
        if (jsonObject.has("relation"))
            contentEntity.setRelation(jsonObject.getString("relation"));
        if (jsonObject.has("inputtime"))
            contentEntity.setInputtime(jsonObject.getString("inputtime"));
        if (jsonObject.has("url"))
            contentEntity.setUrl(jsonObject.getString("url"));
        if (jsonObject.has("listorder"))
            contentEntity.setListorder(jsonObject.getString("listorder"));
        if (jsonObject.has("template"))
            contentEntity.setTemplate(jsonObject.getString("template"));
        if (jsonObject.has("username"))
            contentEntity.setUsername(jsonObject.getString("username"));
        if (jsonObject.has("allow_comment"))
            contentEntity.setAllow_comment(jsonObject.getString("allow_comment"));
        if (jsonObject.has("status"))
            contentEntity.setStatus(jsonObject.getString("status"));
        if (jsonObject.has("readpoint"))
            contentEntity.setReadpoint(jsonObject.getString("readpoint"));
        return contentEntity;
    }

    /**
     * Parses the platform array text into Platform objects in array order, keeping only platforms
     * whose data produced episodes.
     */
    private List<VideoContentEntity.Platform> createPlatformList(String vmutitext)
            throws JSONException {
        // Parsing happens here, so text that is not a JSON array, for example an object, fails the
        // whole content build.
        JSONArray jArray = new JSONArray(vmutitext);
        List<VideoContentEntity.Platform> list = new ArrayList<VideoContentEntity.Platform>();
        // An empty array skips the loop, so a vmutitext of "[]" gives an empty list and the entity
        // gets no platforms.
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                VideoContentEntity.Platform platform = new VideoContentEntity.Platform();
                // Each element must be a JSON object. Any other element makes the cast throw
                // ClassCastException, which is not a JSONException and so is not converted by
                // build.
                JSONObject jsonObject = (JSONObject) jArray.get(i);

                if (jsonObject.has("from")) {
                    platform.setFrom(jsonObject.getString("from"));
                    platform.setPlatformIdByFrom(jsonObject.getString("from"));
                }
                if (jsonObject.has("data")) {
                    // data must be an actual array when present; a string or a number there throws
                    // JSONException.
                    platform.setList(createEpisodeList(jsonObject.getJSONArray("data")));
                }
                // platforms without episodes are skipped
                if (platform.getList() != null && platform.getList().size() != 0)
                    list.add(platform);
            }
        }

        return list;
    }

    /**
     * Mirrors createPlatformList for the p2p text, producing Platformp2p objects with the same
     * rule of skipping platforms whose episode list is missing or empty.
     */
    private List<VideoContentEntity.Platformp2p> createPlatformP2pList(String vmutitextp2p)
            throws JSONException {
        JSONArray jArray = new JSONArray(vmutitextp2p);
        List<VideoContentEntity.Platformp2p> list = new ArrayList<VideoContentEntity.Platformp2p>();
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                VideoContentEntity.Platformp2p platform = new VideoContentEntity.Platformp2p();
                JSONObject jsonObject = (JSONObject) jArray.get(i);

                if (jsonObject.has("from")) {
                    platform.setFrom(jsonObject.getString("from"));
                    platform.setPlatformIdByFrom(jsonObject.getString("from"));
                }
                if (jsonObject.has("data")) {
                    platform.setList(createEpisodeList(jsonObject.getJSONArray("data")));
                }
                if (platform.getList() != null && platform.getList().size() != 0)
                    list.add(platform);
            }
        }

        return list;
    }

    /**
     * Builds one Episode per array element, in order; null or empty data yields an empty list.
     */
    private List<VideoContentEntity.Episode> createEpisodeList(JSONArray data) throws JSONException {
        List<VideoContentEntity.Episode> list = new ArrayList<VideoContentEntity.Episode>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                VideoContentEntity.Episode enpisode = new VideoContentEntity.Episode();
                // Episodes are not filtered, so an element holding only a name, such as
                // {"name":"E1"}, still yields an Episode with its other fields unset.
                JSONObject jsonObject = (JSONObject) data.get(i);
                if (jsonObject.has("downurl")) {
                    enpisode.setDownurl(jsonObject.getString("downurl"));
                }
                if (jsonObject.has("name")) {
                    enpisode.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("updatetime")) {
                    enpisode.setUpdatetime(jsonObject.getString("updatetime"));
                }

                if (jsonObject.has("html")) {
                    enpisode.setHtml(jsonObject.getString("html"));
                }
                if (jsonObject.has("urls")) {
                    // urls must be a JSON array; each entry becomes a VUrl through createVUrls.
                    enpisode.setUrls(createVUrls(jsonObject.getJSONArray("urls")));
                }
                list.add(enpisode);
            }
        }

        return list;
    }

    /**
     * Turns each element of the urls array into a VUrl with optional url and alt text, keeping
     * every element in order, including elements that have neither key.
     */
    private List<VideoContentEntity.VUrl> createVUrls(JSONArray jsonArray) throws JSONException {
        List<VideoContentEntity.VUrl> list = new ArrayList<VideoContentEntity.VUrl>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoContentEntity.VUrl vUrl = new VideoContentEntity.VUrl();
                // As with platforms and episodes, a non-object element throws ClassCastException.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject.has("url")) {
                    vUrl.setUrl(jsonObject.getString("url"));
                }
                if (jsonObject.has("alt")) {
                    vUrl.setAlt(jsonObject.getString("alt"));
                }
                list.add(vUrl);
            }
        }

        return list;
    }
}

/*
 * Maps an upgrade check response to an UpgradeEntity, storing downloadurl as its url. Each key is
 * optional and is left unset when absent. A channelnum, newversion or updategrade that is present
 * but not numeric, such as "beta", throws JSONException.
 */
package com.calderel.media.api.builder;

import com.calderel.media.launch.model.entity.UpgradeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeEntityBuilder extends AbstractJSONBuilder<UpgradeEntity> {

    @Override
    protected UpgradeEntity builder(JSONObject jsonObject) throws JSONException {
        UpgradeEntity u = new UpgradeEntity();
        if (jsonObject.has("channelnum"))
            u.setChannelnum(jsonObject.getInt("channelnum"));
        if (jsonObject.has("newversion"))
            u.setNewversion(jsonObject.getInt("newversion"));
        if (jsonObject.has("description"))
            u.setDescription(jsonObject.getString("description"));
        if (jsonObject.has("updategrade"))
            u.setUpdategrade(jsonObject.getInt("updategrade"));
        if (jsonObject.has("downloadurl"))
            u.setUrl(jsonObject.getString("downloadurl"));
        return u;
    }
}

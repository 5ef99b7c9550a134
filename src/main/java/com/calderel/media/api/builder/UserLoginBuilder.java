/*
 * Maps a login response to a LoginResult, with the status string deciding how much is read. Only
 * the value "1" leads to the nested info object, whose fields are copied into a LoginResult.Info
 * attached to the result. Any other status returns a LoginResult carrying just that status.
 */
package com.calderel.media.api.builder;

import android.util.Log;

import com.calderel.media.module.user.model.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginBuilder extends AbstractJSONBuilder<LoginResult> {
    private static final String TAG = UserLoginBuilder.class.getSimpleName();




    @Override
    protected LoginResult builder(JSONObject jsonObject) throws JSONException {
        LoginResult loginResult = new LoginResult();
        // status is required; without it JSONException is thrown and build reports it as
        // CalderelJSONException.
        loginResult.setStatus(jsonObject.getString("status"));
        // The comparison is on text, so a numeric 1 in the JSON also matches, because getString
        // turns it into "1".
        if (loginResult.getStatus().equals("1")) {
            Log.d(TAG, "登陆成功");
            // With status "1", info must exist and be an object; otherwise JSONException is
            // thrown.
            JSONObject jInfo = jsonObject.getJSONObject("info");
            if (jInfo != null) {
                LoginResult.Info i = new LoginResult.Info();
                // Every info field is read with getString, so each one is required and numbers are
                // kept as their text, for example an amount of 0 becomes "0".
                i.setAmount(jInfo.getString("amount"));
                i.setAreaid(jInfo.getString("areaid"));
                i.setConnectid(jInfo.getString("connectid"));
                i.setEmail(jInfo.getString("email"));
                i.setEncrypt(jInfo.getString("encrypt"));
                i.setFrom(jInfo.getString("from"));
                i.setGroupid(jInfo.getString("groupid"));
                i.setGroupname(jInfo.getString("groupname"));
                i.setImg(jInfo.getString("img"));
                i.setIslock(jInfo.getString("islock"));
                i.setLastdate(jInfo.getString("lastdate"));
                i.setLastip(jInfo.getString("lastip"));
                i.setLoginnum(jInfo.getString("loginnum"));
                i.setMessage(jInfo.getString("message"));
                i.setMobile(jInfo.getString("mobile"));
                i.setNickname(jInfo.getString("nickname"));
                i.setOverduedate(jInfo.getString("overduedate"));
                i.setPassword(jInfo.getString("password"));
                i.setPhpssouid(jInfo.getString("phpssouid"));
                i.setPoint(jInfo.getString("point"));
                i.setRegdate(jInfo.getString("regdate"));
                i.setRegip(jInfo.getString("regip"));
                i.setSiteid(jInfo.getString("siteid"));
                i.setUserid(jInfo.getString("userid"));
                i.setUsername(jInfo.getString("username"));
                i.setVip(jInfo.getString("vip"));
                loginResult.setInfo(i);
            }
        }
        return loginResult;
    }
}

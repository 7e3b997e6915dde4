/*
 * A JSONObject that is itself the response body, with "errCode", "msg" and "data" keys. Each
 * setter writes into this object and logs a JSONException instead of throwing it.
 */
package org.cocos2dx.javascript.service;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResp extends JSONObject {

    public BaseResp() {
    }

    public BaseResp(int errCode, String msg, JSONObject data) {
        setErrCode(errCode);
        setMsg(msg);
        setData(data);
    }

    public void setErrCode (int errCode) {
        try {
            this.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMsg (String msg) {
        try {
            this.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setData (JSONObject data) {
        try {
            // putOpt does nothing when data is null, so a null argument leaves no "data" key, or
            // leaves an earlier one in place.
            this.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds a tracking event's code, name and description. fromJSONString parses them from a JSON
 * string and returns null on failure; the getters then carry the values.
 */
package org.cocos2dx.javascript.service.trackEventInfo;

import org.cocos2dx.javascript.libs.utils.DxLog;
import org.json.JSONObject;

/**
 * 事件追踪参数
 * */
public class TrackEventInfo {

    private String eventCode;

    private String eventName;

    private String eventDes;


    public static TrackEventInfo fromJSONString(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            // Logs the whole parsed object at error level with tag jsonString before any field is
            // read, so input that fails on a later key is still logged.
            DxLog.e("jsonString", obj.toString());
            TrackEventInfo r = new TrackEventInfo();
            r.setEventName(obj.getString("eventName"));
            // Reads the key eventDesc, not eventDes; a missing or non-convertible key throws and
            // the method returns null.
            r.setEventDes(obj.getString("eventDesc"));
            r.setEventCode(obj.getString("eventCode"));
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDes() {
        return eventDes;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventDes(String eventDes) {
        this.eventDes = eventDes;
    }

    @Override
    public String toString() {
        return "TrackEventInfo{" +
                "eventName='" + eventName + '\'' +
                ", eventCode='" + eventCode + '\'' +
                ", eventDes='" + eventDes + '\'' +
                '}';
    }
}

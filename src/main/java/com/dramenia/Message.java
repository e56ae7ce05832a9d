/*
 * Holds one message's text, send state and time as read from a JSON object.
 */
package com.dramenia;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    public String content;
    public SendState state;
    public Date date;

    /**
     * content is required; state (a SendState name) and date (milliseconds) may be absent and
     * are null then.
     */
    public Message(JSONObject json) throws JSONException {
        content = json.getString("content");
        // An unknown state name makes valueOf throw IllegalArgumentException rather than
        // JSONException.
        state = json.has("state") ? SendState.valueOf(json.getString("state")) : null;
        date = json.has("date") ? new Date(json.getLong("date")) : null;
    }
}

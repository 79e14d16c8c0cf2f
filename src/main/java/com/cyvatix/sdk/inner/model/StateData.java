/*
 * Pairs the state and data objects of a decoded server reply and prints them as one JSON text.
 */
package com.cyvatix.sdk.inner.model;

import org.json.JSONObject;

public class StateData {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        // If either part is null, both print as null: a missing data with a present state still
        // gives {"state":null,"data":null}.
        if (state != null && data != null) {
            return "{\"state\":" + state.toString() + ",\"data\":" + data.toString() + "}";
        } else {
            return "{\"state\":" + null + ",\"data\":" + null + "}";
        }
    }
}

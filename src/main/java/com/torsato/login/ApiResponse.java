/*
 * Holds one server reply as either its parsed JSON object or an error message; isSuccess only
 * tests that JSON is present, so a reply with a nonzero code still counts as success.
 */
package com.torsato.login;

import org.json.JSONObject;

/**
 * One reply of the SDK server: its JSON object, or why there is none. A JSON reply counts as a
 * success whatever its "code"; callers read the code themselves.
 */
public class ApiResponse {
    private final JSONObject json;
    private final String errorMessage;

    ApiResponse(JSONObject json, String errorMessage) {
        this.json = json;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return json != null;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

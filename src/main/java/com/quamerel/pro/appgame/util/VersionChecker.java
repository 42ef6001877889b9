/*
 * Parses a JSON response string and keeps the numeric version from its data object when status is
 * the string 200; call parseResponse before getVersion, which otherwise returns null.
 */
package com.quamerel.pro.appgame.util;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {

    private Double version;
    private String response = "";

    public VersionChecker (String response) {
        this.response = response;
    }

    /**
     * Any value that fails to parse, including the empty string optString returns for a missing
     * key, yields 0.0 rather than null.
     */
    private Double parseVersion (String versionStr) {
        Double result = null;
        try {
            result = new Double(versionStr);
        } catch (Exception e) {
            result = new Double (0);
        }
        return result;
    }

    public void parseResponse() throws JSONException {
        if (response != null) {
            JSONObject object = new JSONObject(response);

            String status = object.optString("status");
            if ((status != null) && status.equals("200") && object.has("data")) {
                JSONObject param = object.getJSONObject("data");
                String version = param.optString("version");
                this.version = parseVersion(version);
            }
        }
    }

    public Double getVersion() {
        return version;
    }
}

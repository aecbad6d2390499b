/*
 * Holds one HSN entry's code, name and GST text read from a JSON object; the constructor throws
 * JSONException if any of the three keys is missing.
 */
package com.alsatix.quickgstcalculator.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HSNResult {
    public String hsn_code, name, gst;

    public HSNResult(JSONObject json) throws JSONException {
        name = json.getString("name");
        gst = json.getString("gst");
        hsn_code = json.getString("hsn_code");
    }

}

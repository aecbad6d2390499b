/*
 * A Volley JSON request that remembers the HTTP status code of the response it parses and sends a
 * Content-Type header with every request, plus a bearer token from app preferences when one is
 * stored.
 */
package com.alsatix.quickgstcalculator.networkd;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alsatix.quickgstcalculator.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class JsonxRequest extends JsonObjectRequest {
    private int mStatusCode;

    public JsonxRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public JsonxRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Returns 0 until a response has been parsed.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The code is stored before the parent parse runs, so it is kept even when parsing the
        // body fails.
        mStatusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String access_token = App.prefs.getString("access_token", "");
        // Logs only a mask, never the token itself.
        System.out.println("Access Token :" + (access_token == null || access_token.isEmpty() ? "" : "***"));
        // With no stored token the Authorization header is left out rather than sent empty.
        if (!Objects.requireNonNull(access_token).isEmpty()) {
            headers.put("Authorization", "Bearer " + access_token);
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }
}

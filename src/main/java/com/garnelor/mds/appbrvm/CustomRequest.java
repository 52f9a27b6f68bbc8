package com.garnelor.mds.appbrvm;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request that sends its params as a form (application/x-www-form-urlencoded, UTF-8) and reads
 * the reply as one JSON object. The screens subclass it anonymously to set their own cache times
 * in parseNetworkResponse, and call super for the other steps.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Listener<JSONObject> listener;
    private final Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Listener<JSONObject> responseListener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params != null ? params : new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * The same address is posted with different params (one company, then another), so the
     * params are part of the key: "1-" + url + "?" + the params sorted by name, form-encoded.
     */
    @Override
    public String getCacheKey() {
        String key = super.getCacheKey();
        if (params.isEmpty()) {
            return key;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), getParamsEncoding()));
                query.append('=');
                query.append(URLEncoder.encode(String.valueOf(param.getValue()), getParamsEncoding()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
        return key + "?" + query;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

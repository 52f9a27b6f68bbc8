/*
 * Draws a filled line chart of values fetched from the server for one identifier, the "nom"
 * argument set by the sid constructor. onCreateView styles the chart and calls loadData, which
 * posts the identifier as "sid" to address() through the shared AppController Volley queue. The
 * response listener turns the "graphic" array into x labels and entries and redraws.
 * parseNetworkResponse decodes the body and stamps the cache entry with the Config lifetimes, and
 * onResume expires that cached answer, fully when a network is up and softly when not.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BvGraphFyear extends Fragment {

    private LineChart mChart;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Kept for the toast and the connectivity check, both of which run after onCreate.
       context = getActivity();
    }

    public BvGraphFyear() {}
    /**
     * Arguments survive fragment re-creation, unlike fields; onCreateView reads "nom" back, so a
     * fragment made with the empty constructor and given no arguments fails there with a
     * NullPointerException.
     */
    public BvGraphFyear(String sid){
        Bundle args = new Bundle();
        args.putString("nom", sid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.bv_graphfyear, container, false);

        mChart = (LineChart) v.findViewById(R.id.chart_newmois);

        //DISPLAY SETTINGS
        mChart.setViewPortOffsets(40f, 40f, 40f, 0f);
        mChart.setBackgroundColor(Color.rgb(226, 226, 226));
        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        // Six labels, not forced, so the chart may adjust the count to keep evenly spaced steps.
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.GRAY);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // This only queues the request; the chart has no data until onResponse sets it, which can
        // be after the animation below has started.
        loadData(getArguments().getString("nom"));


        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.animateXY(2000, 2000);
        // dont forget to refresh the drawing
        mChart.invalidate();

        return v;
    }





    private void loadData(String sid){

        // Captured by the listener below; each delivery refills both lists and builds a new
        // LineData from them.
        final ArrayList<String> xVals = new ArrayList<String>();
        final ArrayList<Entry> vals1 = new ArrayList<Entry>();



        Map<String, String> paramsc = new HashMap();
        // The identifier goes out as the "sid" POST parameter.
        paramsc.put("sid", sid);


        final CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,address(), paramsc, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Volley can deliver twice for one request, first a soft-expired cached answer and
                // then the network refresh; clearing stops the second answer from being appended
                // after the first, e.g. 10 cached points plus 10 fresh ones would otherwise give
                // 20.
                xVals.clear();
                vals1.clear();
                try {

                    // Parsing json object response

                    JSONArray weks = response.getJSONArray("graphic");

                    // Each element needs "cours", the y value, which must parse as a float, or the
                    // chart stays empty. Each element also needs "wek", the x label. xVals index i
                    // matches the entry's x index i.
                    for (int i = 0; i < weks.length(); i++) {
                        JSONObject weeks = weks.getJSONObject(i);

                        String c=weeks.getString("cours");
                        String wk=weeks.getString("wek");

                        float cours=Float.valueOf(c);
                        xVals.add(wk);

                        // Entry takes the value first and the x index second: element 0 with cours
                        // "1234.5" becomes Entry(1234.5f, 0), labelled by xVals[0].
                        vals1.add(new Entry(cours,i));

                    }

                    LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");

                    set1.setDrawCubic(true);
                    set1.setCubicIntensity(0.2f);
                    set1.setDrawFilled(true);
                    set1.setDrawCircles(false);
                    set1.setLineWidth(1.8f);
                    set1.setCircleColor(Color.BLUE);
                    set1.setHighLightColor(Color.BLUE);
                    set1.setColor(Color.BLUE);
                    set1.setFillColor(Color.rgb(180, 194, 249));
                    set1.setFillAlpha(100);
                    set1.setDrawHorizontalHighlightIndicator(false);
                    // The fill runs from the line down to y = -10 in chart units rather than down
                    // to the axis minimum.
                    set1.setFillFormatter(new FillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            return -10;
                        }
                    });

                    // create a data object with the datasets
                    LineData data = new LineData(xVals, set1);

                    // set data
                    data.setValueTextSize(9f);
                    data.setDrawValues(false);
                    data.setValueTextColor(Color.rgb(185, 114, 2));

                    mChart.setData(data);
                    // Redraw: onCreateView's drawing ran before the data arrived.
                    mChart.invalidate();


                } catch (JSONException | NumberFormatException e) {
                    // A bad element only logs a stack trace here: setData is skipped and no toast
                    // is shown.
                    e.printStackTrace();

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error reaches this, including the ParseError that
                        // parseNetworkResponse returns for an unsupported charset or a body that
                        // is not a JSON object.
                        Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

                    }

                }
        )


                // Convert to byte array and decode.
        {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset taken from the response headers,
                    // falling back to HttpHeaderParser's default when none is given.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // check for cache time (a no-cache or no-store answer has no entry)
                    if (cacheEntry != null) {
                        // The Config lifetimes replace those from the headers, so the server's
                        // headers decide only whether an entry exists, not how long it lasts; in
                        // Volley a passed softTtl means the cached answer is delivered and then
                        // refreshed, and a passed ttl means it is not used without a fetch.
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }

            }

            @Override
            protected void deliverResponse(JSONObject response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

        };

        // The shared queue runs the request off the main thread and delivers both listeners on the
        // main thread, which is where the chart may be touched.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


    /**
     * True only when an active network exists and reports a connection.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Volley's invalidate always soft-expires the entry stored under address(), and passing
        // true also hard-expires it; online, the next request skips the cache, while offline the
        // stale answer can still be shown as the refresh is attempted.
        if (isConnected())
            AppController.getInstance().getRequestQueue().getCache().invalidate(address(), true);
        else
            AppController.getInstance().getRequestQueue().getCache().invalidate(address(), false);
    }

    /** The address of this chart's period and kind; the other chart pages built on it give theirs. */
    String address() {
        return Config.URL_GRAP_BFYEAR;
    }
}

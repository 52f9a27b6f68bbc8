/*
 * Draws a line chart of a price series for one id taken from the fragment's arguments.
 * onCreateView styles the chart, reads "id" and calls loadData. loadData posts that id to
 * address() and, when the JSON object comes back, turns its "graphic" array into x labels and y
 * entries, then sets the data and redraws the chart. onResume only fully expires or soft-expires
 * the cache entry for address(), depending on connectivity, and sends no request itself.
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

public class GraphFyear extends Fragment{

    private Context context;
    private LineChart mChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    /**
     * Android recreates fragments through the empty constructor and restores the arguments set by
     * the other constructor, so the id survives recreation.
     */
    public GraphFyear(){}

    public GraphFyear(String id){

        Bundle data = new Bundle();
        data.putString("id", id);

        setArguments(data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_graph_fyear, container,false);

        mChart = (LineChart)v.findViewById(R.id.chart_newmois);

        // Fixed pixel offsets for left, top, right and bottom replace the chart's own offset
        // calculation.
        mChart.setViewPortOffsets(30f, 40f, 40f, 40f);
        mChart.setBackgroundColor(Color.rgb(226, 226, 226));

        // no description text
        mChart.setDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        // Asks for six labels without forcing exactly six, so the chart may choose rounder steps.
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.GRAY);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // set data
        String id = getArguments().getString("id");
        // The arguments must hold "id". A fragment built with the empty constructor and never
        // given arguments has none here.
        loadData(id);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.animateXY(2000, 2000);

        // don't forget to refresh the drawing
        mChart.invalidate();

        return v;

    }


    private void loadData(String sid) {

        // The two lists grow in step. Entry i uses x index i, which points at the label xVals[i].
        final ArrayList<String> xVals = new ArrayList<String>();
        final ArrayList<Entry> yVals = new ArrayList<Entry>();
        final Map<String, String> data = new HashMap<String, String>();
        // The id is sent under the key "sid" in the parameters handed to CustomRequest.
        data.put("sid",sid);

        CustomRequest actionRequest = new CustomRequest(Request.Method.POST,address(),data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Emptied first so that a second delivery, such as a soft-expired cached
                        // answer followed by the network one, replaces the points instead of
                        // appending to them.
                        xVals.clear();
                        yVals.clear();

                        // One try covers the whole parse, so a missing "graphic" array or a single
                        // bad element stops everything before setData, and none of the points are
                        // shown.
                        try {
                            JSONArray feedArray = response.getJSONArray("graphic");
                            // For example, [{"cours":"12.5","wek":"S1"},{"cours":"13","wek":"S2"}]
                            // gives the labels S1 and S2 and the entries 12.5 at index 0 and 13 at
                            // index 1.
                            for (int i =0; i<feedArray.length();i++){
                                JSONObject obj = feedArray.getJSONObject(i);

                                String cours = obj.getString("cours");
                                String jour = obj.getString("wek");

                                // "cours" must be a numeric string, because it is plotted as a
                                // float; otherwise the chart stays empty.
                                float valeur = Float.parseFloat(cours);

                                xVals.add(jour);
                                yVals.add(new Entry(valeur,i));
                            }

                            // create a dataset and give it a type
                            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

                            // Cubic drawing at intensity 0.2 smooths the line between points, and
                            // the fill beneath it is drawn at alpha 100 of 255.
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
                            // For every point, the filled area reaches down to the fixed level y =
                            // -10 rather than a level taken from the data or the axis.
                            set1.setFillFormatter(new FillFormatter() {
                                @Override
                                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                    return -10;
                                }
                            });

                            // create a data object with the datasets
                            LineData data = new LineData(xVals, set1);
                            data.setValueTextSize(9f);
                            // Point values are hidden, so the value text size and color set here
                            // only take effect if value drawing is turned back on.
                            data.setDrawValues(false);
                            data.setValueTextColor(Color.rgb(185, 114, 2));

                            // set data, then redraw: onCreateView's drawing may be long done
                            mChart.setData(data);
                            mChart.invalidate();

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only shows a toast; the chart keeps whatever it already displays.
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        })
        {
            // Parses the body as one JSON object, the shape onResponse expects because it reads
            // the "graphic" array from it. Charset or JSON failures become a ParseError that goes
            // to the error listener.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data,  HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // Config.ttl and Config.now replace the lifetimes derived from the response
                    // headers, whatever the server sent; a no-cache or no-store answer has no
                    // entry and is not cached.
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }

            }

            // As in FragmentPalmares, these overrides only defer to the superclass.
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

        AppController.getInstance().addToRequestQueue(actionRequest);
    }

    public boolean isConnected() {
        // No active network info, or a network that is not connected, counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the cache entry keyed by address() changes here. Nothing is reloaded, so the effect
        // shows on the next loadData call, which runs from onCreateView.
        if (isConnected() == true) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(address(), true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(address(), false);
        }
    }

    /** The address of this chart's period and kind; the other chart pages built on it give theirs. */
    String address() {
        // loadData and onResume both call this method, so an override moves the request target and
        // the invalidated cache entry together.
        return Config.URL_GRAP_FYEAR;
    }
}

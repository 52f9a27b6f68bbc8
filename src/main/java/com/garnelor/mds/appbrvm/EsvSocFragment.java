/*
 * Shows the records of one society in a RecyclerView, fetched by POSTing its id to
 * Config.URL_ESV_SOC. The society id travels in the fragment arguments under "id". onCreate
 * captures the activity as context, and onCreateView builds the list over the bul_array field.
 * Each onResume expires the cached response, queues the request and empties the list. When the
 * response arrives, the listener rebuilds bul_array from the "esv" array and notifies the adapter,
 * which reads the same list instance.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsvSocFragment extends Fragment {
	
	private Context context;
	private ProgressDialog dialog;
	private RecyclerView bul_list;
	private EsvAdapterSoc bul_adapter;
	private List<EsvItems> bul_array = new ArrayList<EsvItems>();
	private TextView linker;
	NotificationManager manager;
	String lang;
	 
	public EsvSocFragment(){}
	 
	/**
	 * Storing the id in the arguments Bundle, rather than in a field, lets getArguments() in
	 * lesESV still find it after the system recreates the fragment through the empty constructor.
	 */
	@SuppressLint("ValidFragment")
	public EsvSocFragment(String id_society) {
	    Bundle data = new Bundle();
	    data.putString("id", id_society);
	    setArguments(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState); 
	   // onCreate runs before onCreateView and onResume, so this context is ready for the
	   // preference read and for isConnected.
	   this.context = getActivity();
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	   View rootView = inflater.inflate(R.layout.fm_esb_recycle, container, false); 
	   this.lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list","fr");
	   bul_list = (RecyclerView)rootView.findViewById(R.id.esbRecycle);
	   // The adapter receives the very list that onResponse clears and refills, which is why
	   // notifyDataSetChanged alone refreshes the screen.
	   bul_adapter =  new EsvAdapterSoc(getActivity(), bul_array);

       final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
       bul_list.setLayoutManager(layoutManager);

	   bul_list.setAdapter(bul_adapter);

	   return rootView;
	}
	 
	/**
	 * Needs arguments set by the one-argument constructor; with none, getArguments() returns null.
	 * Sends one POST whose only parameter is "id".
	 */
	public void lesESV(){
		String id = getArguments().getString("id");
		Map<String,String> postParam = new HashMap<String, String>();
		postParam.put("id", id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,Config.URL_ESV_SOC, postParam , new Response.Listener<JSONObject>() {
 
            @Override
            public void onResponse(JSONObject response) {

            	// Clearing first makes each response replace the list rather than append to it.
            	bul_array.clear();
                
		       	try {
		    	   // If any element lacks one of these keys, getString throws JSONException and
		    	   // the loop stops there. Items parsed before that element stay in the list.
		    	   JSONArray jsonArray = response.getJSONArray("esv");
		    	   for (int i = 0; i < jsonArray.length(); i++) {
		    		  JSONObject ESV = jsonArray.getJSONObject(i);
		    		  EsvItems esv = new EsvItems();
		    		  esv.setId(ESV.getString("id"));	
		    		  // The JSON key names differ from the setters: esvType feeds esvID,
		    		  // valeur_theoric feeds theoricval, lepdf feeds pdfname, pdfurl feeds pdflink
		    		  // and esvtitle feeds esvname.
		    		  esv.setEsvID(ESV.getString("esvType"));
		    		  esv.setModalite(ESV.getString("modalite")); 
		    		  esv.setPaydate(ESV.getString("dat_pay")); 
		    		  esv.setMoney(ESV.getString("montant")); 
		    		  esv.setParite(ESV.getString("parite")); 
		    		  esv.setClosedate(ESV.getString("dat_close"));
		    		  esv.setTheoricval(ESV.getString("valeur_theoric")); 
		    		  esv.setPdfname(ESV.getString("lepdf"));
		    		  esv.setPdflink(ESV.getString("pdfurl")); 
		    		  esv.setDate(ESV.getString("date")); 
		    		  esv.setSocname(ESV.getString("socname")); 
		    		  esv.setBiglogourl(ESV.getString("biglogo"));
		    		  esv.setLogourl(ESV.getString("logo"));
		    		  esv.setEsvname(ESV.getString("esvtitle")); 
		    		  
	                  bul_array.add(esv);
		    	   }
			 	} catch (JSONException e) {
		    		e.printStackTrace();
			 	}

		       	// Runs whether parsing finished or stopped early, so a partial list is still
		       	// shown.
		       	bul_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            // On failure the list keeps its current content, which onResume has already emptied.
            @Override
            public void onErrorResponse(VolleyError response) {
            	// error
            }

        }) {
            // cache the response with the app's own ttl values
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body using the charset named in the response headers. It then
                // overrides the server's cache lifetimes: Config.ttl becomes the hard expiry and
                // Config.now the soft expiry, both absolute times Volley compares against the
                // clock. parseCacheHeaders can return null, which Volley does for no-cache or
                // no-store, and the response is then delivered uncached.
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(json), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // Encoding and JSON failures both become a ParseError, which Volley passes to
                    // the error listener above.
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
        AppController.getInstance().addToRequestQueue(jsObjRequest);
	}
	 
	/**
	 * Returns true only when there is an active network that reports itself connected;
	 * getActiveNetworkInfo returns null when no network is active, hence the null check.
	 */
	public boolean isConnected(){
	    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected())
	        return true;
	    else
	        return false;
	} 
	 
	@Override
	public void onResume() { 
	    super.onResume();
   		if(isConnected()){
   			// Online, the cache entry keyed by the URL is fully expired, so the request goes to
   			// the network. Offline, it is only soft-expired, so Volley can still deliver a cached
   			// copy stored under that key.
   			AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_SOC, true);
   		}else{
   			AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_SOC, false);
   		}
	   // lesESV only queues the request, and Volley delivers its result later on the main thread.
	   // The clear below therefore empties the list before any result arrives, and the listener
	   // clears again before filling it.
	   lesESV();
	   bul_array.clear();
	   bul_adapter.notifyDataSetChanged();
	}
}

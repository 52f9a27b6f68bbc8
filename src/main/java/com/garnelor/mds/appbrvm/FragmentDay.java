package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen. It joins the home pieces and does only what they leave to it: it fetches their
 * data, hands it over and opens the detail screens they do not open themselves.
 * <ul>
 * <li>AdapterC (composite index, Config.URL_BRC) and AdapterDix (BRVM 10, Config.URL_BR10): one
 * summary each. A tap opens BrvmDetFragment for that index.</li>
 * <li>TopSlideAdapterExo (Config.URL_TOPHOMENEWS): the news slider. It opens DetailsNewsFragment
 * itself.</li>
 * <li>HomeActionUpAdapter (Config.URL_HOME_UP): the day's rises. A tap opens EntreDetFragment.</li>
 * <li>ActionDwAdapterRecycle (Config.URL_HOME_DW): the day's falls. It opens EntreDetFragment
 * itself.</li>
 * </ul>
 * The whole screen scrolls, so the two ListView adapters are not put in ListViews, whose height a
 * scroll view cuts to one row: their rows are laid out one under the other by fillRows, again
 * whenever the adapter reports a change.
 */
public class FragmentDay extends Fragment {

    /**
     * The adapters keep references to these exact lists. They are refreshed in place with clear()
     * and add(), never reassigned.
     */
    private List<Brvm_Items_plus> brvmc_array = new ArrayList<Brvm_Items_plus>();
    private List<Brvm_Items_plus> brvm10_array = new ArrayList<Brvm_Items_plus>();
    private List<Brvm_Items> up_array = new ArrayList<Brvm_Items>();
    private List<Brvm_Items> dw_array = new ArrayList<Brvm_Items>();
    private List<News_Item> news_array = new ArrayList<News_Item>();

    private AdapterC brvmc_adapter;
    private AdapterDix brvm10_adapter;
    private HomeActionUpAdapter up_adapter;
    private ActionDwAdapterRecycle dw_adapter;
    private TopSlideAdapterExo slide_adapter;

    private LinearLayout brvmc_zone;
    private LinearLayout brvm10_zone;
    private LinearLayout up_zone;
    private RecyclerView dw_list;
    private ViewPager slider;

    private ProgressDialog dialog;
    private Context context;
    String lang;

    public FragmentDay() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_day, container, false);

        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        Config.langShow(context);

        // Set here as well as by MainActivity, so Back from a detail screen brings the home
        // title back.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.bar_name));

        brvmc_zone = (LinearLayout) view.findViewById(R.id.home_brvmc);
        brvm10_zone = (LinearLayout) view.findViewById(R.id.home_brvm10);
        up_zone = (LinearLayout) view.findViewById(R.id.home_up_list);
        dw_list = (RecyclerView) view.findViewById(R.id.home_dw_list);
        slider = (ViewPager) view.findViewById(R.id.home_slider);

        // Index summaries: the adapters bind the rows, the taps are handled here.
        brvmc_adapter = new AdapterC(getActivity(), brvmc_array);
        brvm10_adapter = new AdapterDix(getActivity(), brvm10_array);
        bindRows(brvmc_adapter, brvmc_zone, new RowClick() {
            @Override
            public void onRowClick(int position) {
                openIndex(brvmc_array.get(position));
            }
        });
        bindRows(brvm10_adapter, brvm10_zone, new RowClick() {
            @Override
            public void onRowClick(int position) {
                openIndex(brvm10_array.get(position));
            }
        });

        // Rises: HomeActionUpAdapter's rows hold only id, date, code, cours and percentage, so the
        // detail is built from the list item rather than from the row's texts.
        up_adapter = new HomeActionUpAdapter(getActivity(), up_array);
        bindRows(up_adapter, up_zone, new RowClick() {
            @Override
            public void onRowClick(int position) {
                openAction(up_array.get(position));
            }
        });

        // Falls: the adapter binds its rows and opens the detail itself. The list scrolls with the
        // page, so it lays out all its rows and does not scroll on its own.
        dw_adapter = new ActionDwAdapterRecycle(getActivity(), dw_array);
        dw_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        dw_list.setNestedScrollingEnabled(false);
        dw_list.setAdapter(dw_adapter);

        // News slider: the adapter binds its pages and opens the detail itself.
        slide_adapter = new TopSlideAdapterExo(getActivity(), news_array);
        slider.setAdapter(slide_adapter);

        // Dismissed by the first answer or error, or by onPause.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.op_recharg));
        dialog.show();

        return view;
    }

    /**
     * A tap on row position of one of the ListView adapters laid out by bindRows.
     */
    interface RowClick {
        void onRowClick(int position);
    }

    /**
     * Lays the rows of adapter out in zone now, and again on every notifyDataSetChanged.
     */
    private void bindRows(final BaseAdapter adapter, final LinearLayout zone, final RowClick click) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fillRows(adapter, zone, click);
            }

            @Override
            public void onInvalidated() {
                fillRows(adapter, zone, click);
            }
        });
        fillRows(adapter, zone, click);
    }

    /**
     * Rebuilds every row, so no row view is reused and each adapter getView inflates its own.
     */
    private void fillRows(BaseAdapter adapter, LinearLayout zone, final RowClick click) {
        zone.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, zone);
            final int position = i;
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onRowClick(position);
                }
            });
            zone.addView(row);
        }
    }

    /**
     * Opens the index detail with the keys BrvmDetFragment reads. Its news and charts are asked
     * for with "nom", so nom is the index code the server sent (for example "BRVM-C").
     */
    private void openIndex(Brvm_Items_plus index) {
        BrvmDetFragment fragment = new BrvmDetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nom", index.getLibelle());
        bundle.putString("cours", index.getCours());
        bundle.putString(Config.TAG_VEILBV, index.getOldval());
        bundle.putString("pourcentage", index.getPourcentage());
        bundle.putString("date", index.getDate());
        fragment.setArguments(bundle);

        // Back returns to the home.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the company detail with the same keys as FragmentAction's rows, from the raw values of
     * the item. There is no wallet here, so LID and pid are empty and the detail offers the
     * favourite button.
     */
    private void openAction(Brvm_Items item) {
        EntreDetFragment fragment = new EntreDetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getId());
        bundle.putString("nom", item.getLibelle());
        bundle.putString("libelle", item.getLelibel());
        bundle.putString("cours", item.getCours());
        bundle.putString("pourcentage", item.getPourcentage());
        bundle.putString("date", item.getDate());
        bundle.putString("domaine", item.getDomaine());
        bundle.putString("logo", item.getLogo());

        bundle.putString("close_cours", item.getCour_veille());
        bundle.putString("volume_echg", item.getVol_titre());
        bundle.putString("valeur_echg", item.getVal_tire());
        bundle.putString("cours_H", item.getHaut());
        bundle.putString("cours_B", item.getBas());
        bundle.putString("titre_state", item.getStatu());
        bundle.putString("capital", item.getCapi());

        bundle.putString("LID", "");
        bundle.putString("pid", "");
        fragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * One index summary from url (Config.URL_BRC or Config.URL_BR10), a GET whose reply is a
     * top-level array of {"nom", "cours", "pourcentage", "date", "cours_previous_day"}. "nom" is
     * the index code ("BRVM-C", "BRVM-10") that BrvmDetFragment sends on. "date" is
     * "yyyy-MM-dd HH:mm:ss", which BrvmDetFragment parses.
     */
    public void lIndice(String url, final List<Brvm_Items_plus> array, final BaseAdapter adapter) {

        getArray(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                hideDialog();
                // Cleared here, not before the request, so the old summary stays shown
                // until the new one is there.
                array.clear();
                // An element missing one of these keys is skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Brvm_Items_plus item = new Brvm_Items_plus(
                                obj.getString(Config.TAG_NOM),
                                obj.getString(Config.TAG_COURS),
                                obj.getString(Config.TAG_POURCENTAGE),
                                obj.getString(Config.TAG_DATE),
                                obj.getString(Config.TAG_VEILBV));
                        array.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The day's rises or falls from url (Config.URL_HOME_UP or Config.URL_HOME_DW), a GET whose
     * reply is a top-level array of company items with the keys of action_top / action_down.
     * "domaine" is optional, as for the falls of FragmentAction.
     */
    public void lesActions(String url, final List<Brvm_Items> array, final Runnable notify) {

        getArray(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                hideDialog();
                array.clear();
                // An element missing one of the required keys is skipped, the rest of the
                // array is still shown.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Brvm_Items brvm_items = new Brvm_Items();

                        brvm_items.setId(obj.getString("id_societe"));
                        brvm_items.setLibelle(obj.getString("code"));
                        brvm_items.setCours(obj.getString("cours"));
                        brvm_items.setPourcentage(obj.getString("pourcentage"));
                        brvm_items.setDate(obj.getString("dat_mod"));
                        brvm_items.setLogo(obj.getString("logo_url"));
                        brvm_items.setLelibel(obj.getString("libelle"));
                        brvm_items.setDomaine(obj.optString("domaine"));
                        brvm_items.setCour_veille(obj.getString("close_cours"));
                        brvm_items.setVol_titre(obj.getString("volume_echg"));
                        brvm_items.setVal_tire(obj.getString("valeur_echg"));
                        brvm_items.setHaut(obj.getString("cours_H"));
                        brvm_items.setBas(obj.getString("cours_B"));
                        brvm_items.setStatu(obj.getString("titre_state"));
                        brvm_items.setCapi(obj.getString("capital"));

                        array.add(brvm_items);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notify.run();
            }
        });
    }

    /**
     * A GET of a top-level array, cached as the app's other lists are; a failure closes the
     * dialog and says so.
     */
    private void getArray(String url, Response.Listener<JSONArray> listener) {
        JsonArrayRequest request = new JsonArrayRequest(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The slider's news, a POST to Config.URL_TOPHOMENEWS with "lang", answered like newsReader:
     * {"actus":[news items]}.
     */
    public void lesTopNews(String lang) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);

        CustomRequest newsRequest = new CustomRequest(Request.Method.POST, Config.URL_TOPHOMENEWS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        news_array.clear();
                        try {
                            // A missing key stops the loop, and the items read before it are kept.
                            JSONArray feedArray = response.getJSONArray(Config.TAG_ACTUS);
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject lesnews = feedArray.getJSONObject(i);
                                News_Item item = new News_Item();
                                item.setNewID(lesnews.getString("id_News"));
                                item.setImage(lesnews.getString("image_url"));
                                item.setCategorie(lesnews.getString("news_type"));
                                item.setTitle(lesnews.getString("titre"));
                                item.setContenu(lesnews.getString("contenu"));
                                item.setDate_aj(lesnews.getString("date_ad"));
                                news_array.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The pager must hear of every change of the list before it lays out
                        // again.
                        slide_adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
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
        };
        AppController.getInstance().addToRequestQueue(newsRequest);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Safe to call repeatedly: only the first call dismisses.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The four GETs are cached under their URLs: online they are fully expired so the network
        // answers, offline only soft-expired so the cached data still shows.
        String[] urls = {Config.URL_BRC, Config.URL_BR10, Config.URL_HOME_UP, Config.URL_HOME_DW};
        boolean online = isConnected();
        for (String url : urls) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(url, online);
        }
        if (!online) {
            hideDialog();
        }

        // The lists are not cleared here: each answer replaces its list, so the previous data
        // stays on screen until then.
        lIndice(Config.URL_BRC, brvmc_array, brvmc_adapter);
        lIndice(Config.URL_BR10, brvm10_array, brvm10_adapter);
        lesActions(Config.URL_HOME_UP, up_array, new Runnable() {
            @Override
            public void run() {
                up_adapter.notifyDataSetChanged();
            }
        });
        lesActions(Config.URL_HOME_DW, dw_array, new Runnable() {
            @Override
            public void run() {
                dw_adapter.notifyDataSetChanged();
            }
        });
        lesTopNews(lang);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideDialog();
    }
}

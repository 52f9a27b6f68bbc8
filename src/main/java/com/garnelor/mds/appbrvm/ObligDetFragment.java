/*
 * Shows a bond's detail screen built entirely from the fragment's arguments: a header, the day's
 * trading figures, and a pager of four chart fragments kept in step with a tab strip. If a wallet
 * id ("LID") is passed, a buy dialog posts the purchase to the server. After that it opens the
 * wallet list with reformatted totals. Without a wallet id, a favorite button records the bond in
 * a local database and opens the watch list. The pager and the tab host drive each other: swiping
 * selects the tab, and tapping a tab selects the page. The host's bottom navigation bar is hidden
 * in onCreate and again on every resume.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObligDetFragment  extends Fragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{
	/**
	 * Views for the day's figures (previous close, open, volumes, high, low, state, capital),
	 * filled straight from argument strings with no formatting.
	 */
	private TextView dveil,dopen,dvolu,dvoluf,dho,dba,dcaph,dcap;
	private static final String TAG_ID = "id";
	private static final String TAG_DATE = "date";
	private static final String TAG_TITLE = "titre";
	private static final String TAG_CATEG = "categorie";
	private static String TAG_PIC = "image";
	private static final String TAG_CONTENU = "ledetail";
	private Context context;
	private TabHost tabHost;
	/**
	 * Created anew on every favorite tap, and only there.
	 */
	private FavDataSource dataSource;
	private ProgressDialog dialogg;
	private ProgressDialog dialoggg;
	private ProgressDialog reload_dialog;
	private TextView domai,acName,acID,acUnit,acUnitR,acTotal,acNbre,titrelibel,userIDplace;
	private ImageView addbutton,fav_add,datepick;
	ViewPager viewPager;
	View vDetail;
	/**
	 * Loading dialog rebuilt with each view in onCreateView; hideDialog dismisses it and clears
	 * the reference.
	 */
	ProgressDialog dialog;
	/**
	 * Resource strings loaded in onCreateView and used later as toast texts, dialog title and
	 * button labels, and the currency suffix.
	 */
	String chifr,qte,canc,fav1,fav2,no,ys,reload,titbar,lecr1,lecr2,chifr2,noact,cfa;
	/**
	 * Inputs of the buy dialog; they are reassigned each time the dialog is built, so the positive
	 * button always reads the dialog currently shown.
	 */
	private EditText qte_buy,prix_buy,acquisition_date;
	BottomNavigationViewEx bottomNavigationViewEx;
	DatePickerDialog datePickerDialog;
	Activity activity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes. Only the view is rebuilt, through
		// onCreateView, which also takes the new activity as context.
		setRetainInstance(true);
		this.context = getActivity();
		// Runs in onCreate, so the fragment must already be attached to an activity whose layout
		// holds bottom_nav.
		bottomNavigationViewEx = (BottomNavigationViewEx)getActivity().findViewById(R.id.bottom_nav);
		bottomNavigationViewEx.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.context = getActivity();
		vDetail = inflater.inflate(R.layout.fm_det_obligation, container, false);
		// Hands orientation back to the device setting, so this screen may rotate.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		String bar_title			= getResources().getString(R.string.bar_det);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(bar_title);
		canc					= getResources().getString(R.string.wal_bt_no);
		fav1					= getResources().getString(R.string.op_fav_ok);
		fav2					= getResources().getString(R.string.op_fav_no);
		ys						= getResources().getString(R.string.op_del_bty);
		no						= getResources().getString(R.string.op_del_btn);
		chifr					= getResources().getString(R.string.op_chifre);
		chifr2					= getResources().getString(R.string.op_chifr2);
		qte						= getResources().getString(R.string.op_qte_port);
		reload					= getResources().getString(R.string.op_recharg);
		titbar					= getResources().getString(R.string.op_titre);
		lecr1					= getResources().getString(R.string.bs_nosold);
		lecr2					= getResources().getString(R.string.bs_tit_add);
		cfa						= getResources().getString(R.string.cfa);

		TextView libel          = (TextView) vDetail.findViewById(R.id.soc_id);
		TextView cour           = (TextView) vDetail.findViewById(R.id.soc_date);
		TextView poucent        = (TextView) vDetail.findViewById(R.id.soc_libel);
		TextView vari           = (TextView) vDetail.findViewById(R.id.soc_cours);
		TextView comm           = (TextView) vDetail.findViewById(R.id.soc_pourcentage);
		domai        			= (TextView) vDetail.findViewById(R.id.soc_domaine);
		dveil	        		= (TextView) vDetail.findViewById(R.id.dt_veil);
		dopen	        		= (TextView) vDetail.findViewById(R.id.dt_open);
		dvolu	        		= (TextView) vDetail.findViewById(R.id.dt_volume);
		dvoluf	        		= (TextView) vDetail.findViewById(R.id.dt_volcfa);
		dho	        			= (TextView) vDetail.findViewById(R.id.dt_haut);
		dba	        			= (TextView) vDetail.findViewById(R.id.dt_bas);
		dcaph	        		= (TextView) vDetail.findViewById(R.id.dt_caph);
		dcap	        		= (TextView) vDetail.findViewById(R.id.dt_capi);
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Chargement en cours...");

		Bundle arg          = getArguments();
		// getArguments() must be non-null; every value on this screen comes from these keys, and
		// nothing is fetched here.
		final	String			lid         = arg.getString("id");
		final	String			index       = arg.getString("nom");
		final	String			lidetSoc   	= arg.getString("libelle");
		final	String			cours       = arg.getString("cours");
		// Strips all whitespace, Unicode separators included, and commas, so a quote shown as "10
		// 000" becomes "10000". It is used as the default price, which must later parse as a whole
		// number.
		final	String			coursB      = cours.replaceAll("[\\s\\p{Z}]+", "").replace(",","");
		final	String			cm          = arg.getString("pourcentage");
		String	datation					= arg.getString("date");
		String	veille						= arg.getString("close_cours");
		final		String		volst		= arg.getString("volume_echg");
		final		String		volume		= arg.getString("valeur_echg");
		final		String		histr		= arg.getString("cours_H");
		final		String		lowt		= arg.getString("cours_B");
		final		String		ttat		= arg.getString("titre_state");
		final		String		capi		= arg.getString("capital");

		final	String			walID		= arg.getString("LID");
		final	String			uid			= arg.getString("pid");



		libel.setText(lid);
		// Reads the server timestamp "yyyy-MM-dd HH:mm:ss" so it can be shown as "dd/MM/yyyy à
		// HH:mm:ss"; any other date text is shown as given.
		SimpleDateFormat readerb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dated = null;
		try {
			dated = readerb.parse(datation);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		String formattedTime = dated != null ? new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm:ss").format(dated) : datation;
		cour.setText(formattedTime);
		poucent.setText(index);
		vari.setText(veille);

		dopen.setText(cours);
		dveil.setText(veille);
		dvolu.setText(volst);
		dvoluf.setText(volume);
		dho.setText(histr);
		dba.setText(lowt);
		dcaph.setText(ttat);
		dcap.setText(capi);




		// A percentage text containing "0.00" is drawn in a fixed blue; any other value keeps the
		// layout's color.
		if(cm.contains("0.00")) { // Vérifier si le pourcentage est de 0
			comm.setTextColor(Color.parseColor("#2e3192"));
			comm.setText(cm);
		}
		else {
			comm.setText(cm);
		}


		//ADD TO FAVORITE
		addbutton			= (ImageView) vDetail.findViewById(R.id.addwalet);
		fav_add				= (ImageView) vDetail.findViewById(R.id.addfavoris);

		// A non-empty wallet id shows only the buy button; a null or empty one shows only the
		// favorite button.
		if (!TextUtils.isEmpty(walID)) {
			fav_add.setVisibility(View.GONE);
		}
		else{
			addbutton.setVisibility(View.GONE);
		}
		// Each tap builds a fresh buy dialog with its own input view; one listener serves both of
		// its buttons.
		addbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog closes after either button, so a rejected input shows a
						// toast and the dialog is gone; the user must tap buy again.
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								final     String     nbre			= qte_buy.getText().toString();
								final     String     prix			= prix_buy.getText().toString();
								final     String     acq_date		= acquisition_date.getText().toString();

								// Vérifier s'il y a des champs vides
								if (TextUtils.isEmpty(nbre)) {
									Toast.makeText(context, "Préciser le nombre ", Toast.LENGTH_SHORT).show();
									return;
								}
								else if (TextUtils.isEmpty(prix)) {
									Toast.makeText(context, "Préciser le montant SVP !", Toast.LENGTH_SHORT).show();
									return;
								}

								int nbS, prS;
								try {
									// Both values must be plain integers in int range: "12"
									// passes, while "12.5" or "3000000000" throws and shows
									// chifr2.
									nbS = Integer.valueOf(nbre);
									prS = Integer.valueOf(prix);
								}
								catch (NumberFormatException e) {
									// Not a whole number within int range, e.g. too many digits.
									Toast.makeText(context, chifr2, Toast.LENGTH_SHORT).show();
									return;
								}

								// Quantity and price must both be at least 1; zero or a negative
								// value shows chifr.
								if(nbS > 0){
									if(prS > 0) {
										// The acquisition date is sent as the field's text,
										// day/month/year without zero padding, whether it is the
										// default or a picked date.
										Map<String, String> params = new HashMap<String, String>();
										params.put("id", lid);
										params.put("user", uid);
										params.put("LID", walID);
										params.put("qte", nbre);
										params.put("acquis_date", acq_date);
										params.put("prix", prix);
										// "ACH" is sent as the fixed value of "way" for this
										// purchase path.
										params.put("way", "ACH");

										// Posts the form to Config.URL_WALAD; Volley delivers both
										// callbacks on the main thread, possibly after the user
										// has left this screen.
										CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, Config.URL_WALAD, params, new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												try {

													String	operation	= response.getString("operation");
													// The value is not used, but a reply without
													// "report" throws here, and the catch below then
													// drops the whole reply.
													response.getString("report");

													// Only an "operation" of 1 counts as success; any
													// other number shows lecr1 and stays on this screen.
													if(Integer.valueOf(operation) == 1){
														// getActivity() is checked because the reply can
														// arrive after the fragment is detached.
														if (getActivity() != null) Toast.makeText(getActivity(), lecr2, Toast.LENGTH_LONG).show();
														//Champs pour créer un portefeuille
														final String	llib	= response.getString("libelle");
														String	valsing	= response.getString("valsing");
														String	montant	= response.getString("montant");
														String	trueMoney	= response.getString("true_money");
														String	trueValue	= response.getString("true_value");
														// Grouping follows the default locale and the
														// pattern drops fractions with half-even rounding.
														// For example, 1234567.8 becomes "1,234,568" in an
														// English locale, and then a space and the currency
														// text are appended.
														DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance();
														formatter.applyPattern("#,###");

														final double vs = Double.valueOf(valsing);
														final double mt = Double.valueOf(montant);
														final double tm = Double.valueOf(trueMoney);
														final double tv = Double.valueOf(trueValue);

														final String new_sign = formatter.format(vs)+" "+cfa;
														final String new_mont = formatter.format(mt)+" "+cfa;
														final String new_realmont = formatter.format(tm)+" "+cfa;
														final String new_valo = formatter.format(tv)+" "+cfa;

														// run() executes on the main thread, 400 ms after
														// scheduling, and only while this screen is still
														// shown. It then swaps in the wallet list with the
														// refreshed totals.
														new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
															@Override
															public void run() {
																if (!isAdded()) {
																	return;
																}
																//Affichage de la liste des portefeuilles
																UserWalletListe      userWallet	= new UserWalletListe();
																Bundle args	= new Bundle();

																args.putString("LID", walID);
																args.putString("pid", uid);
																args.putString("libelle", llib);
																args.putString("valsing", new_sign);
																args.putString("montant", new_mont);
																args.putString("true_money", new_realmont);
																args.putString("true_value", new_valo);

																userWallet.setArguments(args);
																// commitAllowingStateLoss is used because this can
																// run after the activity saved its state; in that
																// case the switch may be lost on restore instead of
																// throwing.
																getFragmentManager()
																		.beginTransaction()
																		.replace(R.id.fragment_container, userWallet)
																		.commitAllowingStateLoss();
															}
														}, 400);
													}
													else{
														if (getActivity() != null) Toast.makeText(getActivity(), lecr1, Toast.LENGTH_LONG).show();
													}
												}
												catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												// Network and HTTP failures show Volley's own error
												// message.
												if (getActivity() != null) Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
											}
										});

										// The request goes to the app-wide queue and is not tied
										// to this fragment, which is why the callbacks check
										// getActivity() and isAdded().
										AppController.getInstance().addToRequestQueue(jsonObjReq);
									}
									else {
										Toast.makeText(context, chifr, Toast.LENGTH_SHORT).show();
										return;
									}
								}
								else {
									Toast.makeText(context, chifr, Toast.LENGTH_SHORT).show();
									return;
								}
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
						}
					}
				};
				// The dialog's views are looked up again on each tap, replacing the fields that
				// the positive-button handler reads.
				View view = View.inflate(getActivity(), R.layout.fm_action_buy_new_dialog, null);

				acName			= (TextView) view.findViewById(R.id.letitre);
				titrelibel		= (TextView) view.findViewById(R.id.letitre_lib);
				acID			= (TextView) view.findViewById(R.id.ac_id);
				acUnit			= (TextView) view.findViewById(R.id.ac_unitaire);
				acUnitR			= (TextView) view.findViewById(R.id.ac_unitaire_reel);
				acTotal			= (TextView) view.findViewById(R.id.ac_montant);
				acNbre			= (TextView) view.findViewById(R.id.ac_nbre);
				qte_buy			= (EditText) view.findViewById(R.id.qte_buy);
				prix_buy		= (EditText) view.findViewById(R.id.prix_buy);
				acquisition_date= (EditText) view.findViewById(R.id.date_acquise);
				datepick		= (ImageView) view.findViewById(R.id.datepick);


				Calendar cal = Calendar.getInstance();
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);

				// Calendar.MONTH counts from 0, hence m+1, so January shows as 1; the field starts
				// at today's date.
				String new_date = d+"/"+(m+1)+"/"+y;
				acquisition_date.setText(new_date);
				// Tapping the field or the calendar icon below opens a picker that starts at
				// today, not at the field's current text; the picked date replaces the text.
				acquisition_date.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar cal = Calendar.getInstance();
						int y = cal.get(Calendar.YEAR);
						int m = cal.get(Calendar.MONTH);
						int d = cal.get(Calendar.DAY_OF_MONTH);

						datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								// The picker's month is also zero-based, so the same +1 is
								// applied.
								String new_date = day+"/"+(month+1)+"/"+year;
								acquisition_date.setText(new_date);
							}
						}, y, m, d);

						datePickerDialog.show();

					}
				});

				datepick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar cal = Calendar.getInstance();
						int y = cal.get(Calendar.YEAR);
						int m = cal.get(Calendar.MONTH);
						int d = cal.get(Calendar.DAY_OF_MONTH);

						datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								String new_date = day+"/"+(month+1)+"/"+year;
								acquisition_date.setText(new_date);
							}
						}, y, m, d);

						datePickerDialog.show();

					}
				});

				// Only the name, label, quote and default price are filled; the quote text keeps
				// its display form, while the price gets the stripped coursB.
				acName.setText(index+" - ");
				titrelibel.setText(lidetSoc);
				acUnit.setText(cours);
				prix_buy.setText(coursB);

				// The positive label is the literal "Ok"; the negative one comes from the
				// wal_bt_no resource.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(titbar);
				builder.setView(view);
				builder.setPositiveButton("Ok", dialogClickListener).setNegativeButton(canc, dialogClickListener).show();
			}
		});

		fav_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The data source is opened each time this button is tapped.
				dataSource	= new FavDataSource(getActivity());
				dataSource.open();
				try {
					// The id is quoted with sqlEscapeString before being put into the SQL text.
					// The query counts the rows for this bond whose statut is 'OUI'.
					Cursor cu = dataSource.QueryData("SELECT * FROM user_favorite WHERE id_society="+DatabaseUtils.sqlEscapeString(lid)+" AND statut='OUI'" );
					int retour = cu.getCount();
					// A new row is inserted only when no matching row exists, so a repeat tap
					// shows fav2 and adds nothing.
					if(retour == 0){
						dataSource.createFavorite(lid, "0","0", "NON", "OUI");

						Toast.makeText(context, fav1, Toast.LENGTH_LONG).show();

						WatchFragment favorites = new WatchFragment();
						// Both branches end on the watch list with the same title; only the toast
						// differs.
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.fragment_container, favorites)
								.commit();
						((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Vos Favoris");
					}
					else {
						Toast.makeText(context, fav2, Toast.LENGTH_LONG).show();

						WatchFragment favorites = new WatchFragment();
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.fragment_container, favorites)
								.commit();
						((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Vos Favoris");
					}
				}
				catch (SQLException e){

				}


			}
		});

		// The pager is given the bond's name and the tab host its id; both must be set up before
		// this view is returned.
		vDetail = initViewPager(vDetail, index);
		vDetail = initTabHost(vDetail,lid);
		return vDetail;
	}

	//Pager
	private View initViewPager(View vDetail,  String libelle) {
		// Builds four chart fragments from the name; their order matches the four tabs, so page i
		// goes with tab i.
		viewPager = (ViewPager) vDetail.findViewById(R.id.view_pager_ent);

		final    ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
		fragmentArrayList.add(new ObligGraphSem(libelle));
		fragmentArrayList.add(new ObligGraphMois(libelle));
		fragmentArrayList.add(new ObligGraphOyear(libelle));
		fragmentArrayList.add(new ObligGraphFyear(libelle));

		// The child fragment manager nests the chart fragments inside this fragment, so they are
		// managed along with it.
		final     MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentArrayList);
		viewPager.setAdapter(myFragmentPagerAdapter);
		// Registers this fragment, so onPageSelected moves the tab strip.
		viewPager.setOnPageChangeListener(this);
		return vDetail;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// This fires onTabChanged, which sets the pager to the page it is already on. The loop
		// ends there because neither side fires again for its current position.
		tabHost.setCurrentTab(position);
	}

	//TABS
	private View      initTabHost(View vDetail, String id) {
		// setup() is needed before adding tabs because the TabHost is taken from a layout, not
		// from a TabActivity.
		tabHost = (TabHost) vDetail.findViewById(R.id.grafHost);
		tabHost.setup();
		// Recuperation des ressources

		Spanned sem = Html.fromHtml(getString(R.string.bar_sem));
		Spanned mois = Html.fromHtml(getString(R.string.bar_mois));
		Spanned year = Html.fromHtml(getString(R.string.bar_year));
		Spanned fyear = Html.fromHtml(getString(R.string.bar_fyear));

		final String[] tabTitles = {String.valueOf(sem), String.valueOf(mois), String.valueOf(year), String.valueOf(fyear)};

		for (int i = 0; i < tabTitles.length; i++) {
			final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]);
			tabSpec.setIndicator(tabTitles[i]);
			// Each tab gets an empty view; the charts are shown by the pager, and the tab host
			// serves only as a tab strip.
			tabSpec.setContent(new FakeContent(getActivity()));
			tabHost.addTab(tabSpec);

			//Changement de la couleur des Tabs
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
			TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#ffffff"));
		}
		// Tab 0 then gets the selected colors, matching the pager's first page.
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF"));
		TextView tv = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv.setTextColor(Color.parseColor("#656777"));
		tabHost.setOnTabChangedListener(this);
		return vDetail;
	}

	@Override
	public void onTabChanged(String s)
	{
		// Uses the tab index rather than the tag s, since the index lines up with the pager's
		// positions.
		int selectedPage = tabHost.getCurrentTab();
		viewPager.setCurrentItem(selectedPage);

		// Changement de couleurs
		for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTextColor(Color.parseColor("#ffffff"));
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF")); // Couleur de fond des Tabs
		TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
		tv.setTextColor(Color.parseColor("#656777"));
	}

	//Contenu vide des Tabs
	public class FakeContent implements TabHost.TabContentFactory
	{
		Context context;
		public FakeContent(Context context) {
			this.context        =        context;
		}

		@Override
		public View
		createTabContent(String arg0) {
			// A plain view with zero minimum size, so the tab content takes no room.
			View fakeView    =        new View(context);
			fakeView.setMinimumHeight(0);
			fakeView.setMinimumWidth(0);
			return fakeView;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Because the instance is retained, the tab host of the destroyed view is released here;
		// onCreateView builds a new one.
		tabHost = null;
	}

	/**
	 * Dismisses the loading dialog and clears the reference, so later calls do nothing until
	 * onCreateView builds a new dialog.
	 */
	public void
	hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host shows its bottom bar on each start, also a rotated one: hide the current bar.
		bottomNavigationViewEx = (BottomNavigationViewEx)getActivity().findViewById(R.id.bottom_nav);
		bottomNavigationViewEx.setVisibility(View.GONE);
	}

	public void
	hideDialog3() {
		if (dialoggg != null) {
			dialoggg.dismiss();
			dialoggg = null;
		}
	}

}

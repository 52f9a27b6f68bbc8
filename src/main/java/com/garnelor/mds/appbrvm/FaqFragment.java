/*
 * Shows four FAQ answers, read from string resources, in WebViews; each answer has a pair of image
 * buttons that show or hide it. onCreateView locks the host activity to portrait and applies the
 * language saved under lang_list (default "fr") through LocaleHelper. It does this before reading
 * the four strings. Each WebView gets the HTML with JavaScript enabled and a transparent
 * background. Its listeners swap the visibility of the answer and its two buttons.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

@SuppressWarnings("deprecation")
public class FaqFragment extends Fragment {
	
	private Context context;
	private WebView faq1,faq2,faq3,faq4;
	private ImageView hider1,nohider1,hider2,nohider2,hider3,nohider3,hider4,nohider4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState); 
	   // A retained instance is kept across configuration changes, so onCreate does not run again
	   // after a rotation, while onCreateView does.
	   setRetainInstance(true);
	   this.context = getActivity();
	}
	
	 @SuppressLint("SetJavaScriptEnabled")
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The context is reassigned here because, with the instance retained, onCreateView is the
	    // callback that sees the new activity after a recreation.
	    this.context = getActivity();
	    View rootView = inflater.inflate(R.layout.fm_faq, container, false);

 	    // This applies to the whole host activity, not just to this fragment.
 	    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		 String lang = preference.getString("lang_list","fr");
		 LocaleHelper.setLocale(context, lang);


		 faq1 = (WebView) rootView.findViewById(R.id.quest1);
		 faq2 = (WebView) rootView.findViewById(R.id.quest2);
		 faq3 = (WebView) rootView.findViewById(R.id.quest3);
		 faq4 = (WebView) rootView.findViewById(R.id.quest4);

		 hider1 = (ImageView) rootView.findViewById(R.id.showhide);
		 nohider1 = (ImageView) rootView.findViewById(R.id.invhide);
		 hider2 = (ImageView) rootView.findViewById(R.id.showhide1);
		 nohider2 = (ImageView) rootView.findViewById(R.id.invhide1);
		 hider3 = (ImageView) rootView.findViewById(R.id.showhide2);
		 nohider3 = (ImageView) rootView.findViewById(R.id.invhide2);
		 hider4 = (ImageView) rootView.findViewById(R.id.showhide3);
		 nohider4 = (ImageView) rootView.findViewById(R.id.invhide3);

		 // Passing a null base URL makes the content load as about:blank, so relative links or
		 // resources in the HTML have nothing to resolve against. The transparent background lets
		 // the layout behind the WebView show through.
		 String parg1 = getResources().getString(R.string.faq_parg1);
		 faq1.getSettings().setJavaScriptEnabled(true);
		 faq1.setBackgroundColor(Color.TRANSPARENT);
		 faq1.loadDataWithBaseURL(null, parg1, "text/html", "UTF-8", null);

		 String parg2 = getResources().getString(R.string.faq_parg2);
		 faq2.getSettings().setJavaScriptEnabled(true);
		 faq2.setBackgroundColor(Color.TRANSPARENT);
		 faq2.loadDataWithBaseURL(null, parg2, "text/html", "UTF-8", null);

		 String parg3 = getResources().getString(R.string.faq_parg3);
		 faq3.getSettings().setJavaScriptEnabled(true);
		 faq3.setBackgroundColor(Color.TRANSPARENT);
		 faq3.loadDataWithBaseURL(null, parg3, "text/html", "UTF-8", null);

		 String parg4 = getResources().getString(R.string.faq_parg4);
		 faq4.getSettings().setJavaScriptEnabled(true);
		 faq4.setBackgroundColor(Color.TRANSPARENT);
		 faq4.loadDataWithBaseURL(null, parg4, "text/html", "UTF-8", null);

		 // Showing an answer hides this button and reveals its partner. After any tap on either
		 // button of a pair, exactly one of the two is visible.
		 hider1.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq1.setVisibility(View.VISIBLE);
				 hider1.setVisibility(View.GONE);
				 nohider1.setVisibility(View.VISIBLE);
			 }
		 });

		 // Reverses the first listener: hides the answer and brings back the show button.
		 nohider1.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq1.setVisibility(View.GONE);
				 hider1.setVisibility(View.VISIBLE);
				 nohider1.setVisibility(View.GONE);
			 }
		 });

		 hider2.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq2.setVisibility(View.VISIBLE);
				 hider2.setVisibility(View.GONE);
				 nohider2.setVisibility(View.VISIBLE);
			 }
		 });

		 nohider2.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq2.setVisibility(View.GONE);
				 hider2.setVisibility(View.VISIBLE);
				 nohider2.setVisibility(View.GONE);
			 }
		 });

		 hider3.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq3.setVisibility(View.VISIBLE);
				 hider3.setVisibility(View.GONE);
				 nohider3.setVisibility(View.VISIBLE);
			 }
		 });

		 nohider3.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq3.setVisibility(View.GONE);
				 hider3.setVisibility(View.VISIBLE);
				 nohider3.setVisibility(View.GONE);
			 }
		 });

		 // The fourth pair uses the same swap as the first three; a new answer needs another
		 // WebView, string and pair of listeners like these.
		 hider4.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq4.setVisibility(View.VISIBLE);
				 hider4.setVisibility(View.GONE);
				 nohider4.setVisibility(View.VISIBLE);
			 }
		 });

		 nohider4.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 faq4.setVisibility(View.GONE);
				 hider4.setVisibility(View.VISIBLE);
				 nohider4.setVisibility(View.GONE);
			 }
		 });
	    
	   return rootView;
	}	
}

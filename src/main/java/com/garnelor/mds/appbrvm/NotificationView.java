/*
 * Screen reached by tapping the notification posted by NotificationActivity. Each time it starts,
 * it clears that notification by its shared id 11 and shows a WatchFragment in fragment_container.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class NotificationView extends AppCompatActivity {

	NotificationManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);

		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);		 

		
	}

	/**
	 * This runs on every start, not only the first. Each return to the screen cancels id 11 again
	 * and swaps in a new WatchFragment without adding it to the back stack.
	 */
	@Override
	public void onStart() {

		super.onStart();
		manager.cancel(11);

		Fragment first =   new WatchFragment();
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.fragment_container, first);
		mFragmentTransaction.commit();
	}
}

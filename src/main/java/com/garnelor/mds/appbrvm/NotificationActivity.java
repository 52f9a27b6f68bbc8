/*
 * Screen with two buttons that post and cancel one status bar notification under the fixed id 11.
 * The first button builds an ongoing notification whose tap opens NotificationView. The second
 * cancels it by the same id. NotificationView also cancels id 11 when it starts, so both classes
 * must keep this number the same.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class NotificationActivity extends AppCompatActivity {

	NotificationManager manager;
	Button b1, b2;

	Notification myNotication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notif);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		b1 = (Button) findViewById(R.id.button);
		b2 = (Button) findViewById(R.id.btnClearNotification);

		b1.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NotificationActivity.this, NotificationView.class);
				// The request code 1 and flags 0 tie the tap action to NotificationView with a
				// plain intent.
				PendingIntent pendingIntent = PendingIntent.getActivity(NotificationActivity.this, 1, intent, 0);

				Notification.Builder builder = new Notification.Builder(NotificationActivity.this);

				// The notification is ongoing and is not dismissed by a tap, so it stays until
				// cancel(11) runs here or in NotificationView.onStart.
				builder.setAutoCancel(false);
				builder.setTicker("BRVM: Alerte favoris");
				builder.setContentTitle("BRVM: Alerte favoris");
				builder.setContentText("You have a new message");
				builder.setSmallIcon(R.drawable.logonotif);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				builder.setSubText("This is subtext...");   //API level 16
				builder.build();

				myNotication = builder.getNotification();
				// Posting again with id 11 replaces the existing notification instead of adding a
				// second one.
				manager.notify(11, myNotication);

			}
		});

		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				manager.cancel(11);
			}
		});
		
		
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

      
        // The settings item is reported as handled but does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

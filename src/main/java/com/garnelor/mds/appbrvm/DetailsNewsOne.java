/*
 * Inflates the activity_details_news_one layout and does nothing else.
 */
package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DetailsNewsOne extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_news_one);
    }
}

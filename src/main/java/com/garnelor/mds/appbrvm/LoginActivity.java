package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The member's login screen, started by SessionManager when a page needs a session and by
 * CreateMember after an account is made. It hosts ConnexionFragment in fragment_container; from
 * there CreateMember and, after login, WalletFragment replace it in the same container. Those
 * screens find here what they look up in their activity: a Toolbar as the action bar and the
 * bottom_nav bar, which stays hidden because this activity has no bottom menu.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chosen language ("lang_list") applies before the layout and titles are read.
        Config.langShow(this);

        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.login_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on the first creation: after a configuration change the fragment manager restores
        // the screen that was shown.
        if (savedInstanceState == null) {
            ConnexionFragment fragment = new ConnexionFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    /**
     * The toolbar's up arrow goes back one screen, and leaves the activity from the login form.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }
}

package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in member in a private preferences file: the login.php values pid, nom,
 * email, telephone, compte, money and wallet, and the logged-in flag.
 */
public class SessionManager {

    private static final String PREF_NAME = "BrvmSession";
    private static final String IS_LOGIN = "IsLoggedIn";

    // Keys of getUserDetails, as WalletFragment and UserWalletListe read them.
    public static final String KEY_PID = "pid";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TELEPHONE = "telephone";
    public static final String KEY_COMPTE = "compte";
    public static final String KEY_MONEY = "money";
    // The member's wallet (login.php "wallet").
    public static final String KEY_WALLET = "bedou";

    private final Context _context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String pid, String nom, String email, String telephone, String compte,
                                   String money, String wallet) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_PID, pid);
        editor.putString(KEY_NAME, nom);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_TELEPHONE, telephone);
        editor.putString(KEY_COMPTE, compte);
        editor.putString(KEY_MONEY, money);
        editor.putString(KEY_WALLET, wallet);
        editor.commit();
    }

    /**
     * When no member is logged in, opens the login screen.
     */
    public void checkLogin() {
        if (!isLoggedIn()) {
            startLogin();
        }
    }

    /**
     * The stored values, null for a key that was never stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PID, pref.getString(KEY_PID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_COMPTE, pref.getString(KEY_COMPTE, null));
        user.put(KEY_MONEY, pref.getString(KEY_MONEY, null));
        user.put(KEY_WALLET, pref.getString(KEY_WALLET, null));
        return user;
    }

    /**
     * Forgets the member, then opens the login screen.
     */
    public void logoutUser() {
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        startLogin();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    private void startLogin() {
        Intent i = new Intent(_context, LoginActivity.class);
        // Drops the screens above an open login screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity passes the application context, which can only start a new task.
        if (!(_context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        _context.startActivity(i);
    }
}

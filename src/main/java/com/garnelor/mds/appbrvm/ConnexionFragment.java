/*
 * Login screen: onCreateView inflates the form, loads the message strings into fields and wires
 * three clicks, while onResume adds a text watcher that enables the login button only when both
 * fields hold text. A login click POSTs the two fields to Config.URL_CONEX through the
 * AppController queue. An "operation" of 1 stores the returned account values with SessionManager
 * and, one second later, replaces this screen with WalletFragment; any other value toasts the
 * server's "report". The forgotten-password link opens a dialog that POSTs one email to
 * Config.URL_MAIL_FIND. onCreateView must run before onResume, since the watcher and the button it
 * toggles are set there.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnexionFragment extends Fragment {

    /**
     * Progress dialog built inside the login response and dismissed through hideDialog; it is null
     * whenever none is showing.
     */
    private ProgressDialog dialog;
    private ProgressDialog dialogg;
    /**
     * Activity used for toasts, dialogs and the session; because the instance is retained,
     * onCreateView sets it again so it follows the current activity.
     */
    private Context context;

    private static final String TAG = "BRVMAC";

    EditText txtUsername;
    EditText txtPassword;

    /**
     * Shows the alert when a login is tried with a field that is blank after trimming.
     */
    AlertDialogManager alert = new AlertDialogManager();////Datalog Boite de dialogue
    private AlertDialog.Builder passDialogBuilder;  ///boite de dialogue
    EditText passFinder;
    /**
     * Created in onCreateView with the current context; a successful login response writes the
     * account into it.
     */
    SessionManager session;

    Button btnLogin;
    Button Nmember;


    private TextView log_forget; //// mot de passe oublié
    /**
     * reload, conexf, conexf1, cmail, cpass and canc are filled from string resources in
     * onCreateView and read later by the click handlers and dialogs, so they are set only once a
     * view exists.
     */
    String reload;
    String conexf;
    String conexf1; String cmail;String cpass;
    String canc;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so onCreate runs once per instance;
        // onCreateView sets context again for each new activity.
        setRetainInstance(true);
        context=getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Inflate the layout for this fragment
        View fm_connexion=inflater.inflate(R.layout.fm_connexion, container, false);

        reload= getResources().getString(R.string.op_recharg);
        canc=getResources().getString(R.string.wal_bt_no);
        conexf=getResources().getString(R.string.conex_fail);
        conexf1=getResources().getString(R.string.conex_error);
        cmail=getResources().getString(R.string.conex_mail);
        cpass=getResources().getString(R.string.tak_pass);


        session = new SessionManager(context);

        txtUsername = (EditText)fm_connexion.findViewById(R.id.userNameLog);
        txtPassword = (EditText)fm_connexion.findViewById(R.id.userPassLog);
        log_forget=(TextView) fm_connexion.findViewById(R.id.passforget);
        Nmember=(Button) fm_connexion.findViewById(R.id.btcreate);

        // Opens the registration form in the same container; addToBackStack lets Back return to
        // this login form.
        Nmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CreateMember nwMember=new CreateMember();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, nwMember)
                        .addToBackStack(null)
                        .commit();
            }
        });

        //// evenement click mot de passe oublié
        log_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findPassWord();
            }
        });

        btnLogin = (Button) fm_connexion.findViewById(R.id.btconex);
        // Stays disabled until onResume or its watcher sees text in both fields.
        btnLogin.setEnabled(false);




        // Builds and queues the login request; the response arrives later on the main thread,
        // after this method has returned.
        btnLogin.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                final String username = txtUsername.getText().toString();
                final String password = txtPassword.getText().toString();
                // Vérifiez si l'utilisateur a quelque chose dans les champs
                if ((username.trim().length() > 0) && (password.trim().length() > 0)) {

                    // The username field is sent under the "email" key, and both values go
                    // untrimmed even though the check above trims them.
                    Map<String,String> newRequest = new HashMap<String, String>();
                    newRequest.put("email", username);
                    newRequest.put("pass", password);
                    CustomRequest jsObjRequest = new CustomRequest(
                            Request.Method.POST,
                            Config.URL_CONEX,
                            newRequest,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        // The dialog appears only once a response has arrived, and
                                        // each branch below dismisses it right after reading the
                                        // operation.
                                        dialog = new ProgressDialog(context);
                                        dialog.setMessage("Connexion en cours...");
                                        dialog.show();
                                        // Both keys are read as strings; a missing key throws
                                        // JSONException, which is only printed, so no toast
                                        // appears.
                                        String operation=response.getString("operation");
                                        String report=response.getString("report");

                                        // Integer.valueOf parses the string, so "1" takes the
                                        // success branch while "0" or "2" takes the else branch
                                        // and toasts report.
                                        if (Integer.valueOf(operation)==1){

                                            hideDialog();
                                            // Every account value is read before
                                            // createLoginSession, so a missing key throws before
                                            // the session is written and no partial session is
                                            // stored.
                                            String pid=response.getString("pid");
                                            String nom=response.getString("nom");
                                            String email=response.getString("email");
                                            String telephone=response.getString("telephone");
                                            String compte=response.getString("compte");
                                            String money=response.getString("money");
                                            String wallet=response.getString("wallet");

                                            session.createLoginSession(pid,nom,email,telephone,compte,money,wallet);

                                            Toast.makeText(context, report+"\n\n "+ reload, Toast.LENGTH_SHORT).show();

                                            // Runs once on the main thread, 1000 ms after success,
                                            // if this screen is still shown. The replace keeps
                                            // the login screen in the back stack.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                public void run() {
                                                    // instruction à exécuter après temps écoulé
                                                    if (isAdded()) {
                                                        WalletFragment walletf=new WalletFragment();
                                                        getFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.fragment_container,walletf)
                                                                .addToBackStack(null)
                                                                .commitAllowingStateLoss();
                                                    }

                                                }

                                            },1000) ;


                                        }else{

                                            hideDialog();
                                            Toast.makeText(context,report, Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as no network or an error status, gives the
                            // same conexf toast; the server's report is not shown.
                            Toast.makeText(context,conexf, Toast.LENGTH_LONG).show();

                        }
                    }) ;
                    // AppController holds the shared request queue; the request runs
                    // asynchronously and this click handler returns at once.
                    AppController.getInstance().addToRequestQueue(jsObjRequest);


                }
                else {
                    // Reached when a field is blank after trimming: the watcher enables the button
                    // for a value of spaces, but this check still rejects it with conexf and
                    // conexf1.
                    alert.showAlertDialog(context,conexf, conexf1, false);
                }
            }


        });

        return fm_connexion;

    }


    /**
     * Builds a new dialog on each call, inflating a fresh layout, so passFinder always points at
     * the field of the dialog opened last.
     */
    private void findPassWord(){

        passDialogBuilder = new AlertDialog.Builder(context);

        View view =  View.inflate(context, R.layout.fm_user_passfind, null);
        passFinder=(EditText)view.findViewById(R.id.zone_pass);

        //// ajout de texte dans l'element Alert Boulet

        passDialogBuilder.setTitle(cpass);
        passDialogBuilder.setView(view);

        // The handler reads the email when Ok is pressed; the dialog button then closes the dialog
        // by default.
        passDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

                String mail = passFinder.getText().toString();
                // TextUtils.isEmpty only rejects an empty string, so a value made of spaces is
                // sent as is.
                if (!TextUtils.isEmpty(mail)){

                    Map<String,String> TakMail = new HashMap<String,String>();
                    TakMail.put("email",mail);

                    CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.URL_MAIL_FIND, TakMail, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String operation=response.getString("operation");
                                String report=response.getString("report");

                                // Both outcomes show the server's report for the same duration;
                                // the operation value only picks the branch.
                                if (Integer.valueOf(operation)==1){

                                    Toast.makeText(context,report, Toast.LENGTH_LONG).show();
                                }else{

                                    Toast.makeText(context,report, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or status failures give this fixed message rather than the
                            // server's report.
                            Toast.makeText(context,"Connexion impossible...", Toast.LENGTH_LONG).show();

                        }
                    }) ;
                    AppController.getInstance().addToRequestQueue(jsObjRequest);

                } else {

                    Toast.makeText(context,cmail,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel button just closes the dialog
        passDialogBuilder.setNegativeButton(canc,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //Show the dialog
        passDialogBuilder.create().show();

    }


    /**
     * Attaches one new watcher to each field on every resume, so after several resumes several
     * watchers call enableAddButtonState on each edit; repeated calls give the same result.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Only onTextChanged acts; the other two callbacks are left empty.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableAddButtonState();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        txtUsername.addTextChangedListener(textWatcher);
        txtPassword.addTextChangedListener(textWatcher);
        // The fields may come back with text restored before the watcher was attached.
        enableAddButtonState();

    }

    /**
     * bothFieldsFilled is true when both fields hold at least one character, whitespace included, and
     * that is what enables the button.
     */
    private void enableAddButtonState() {
        boolean bothFieldsFilled = txtUsername.getText().length() > 0 && txtPassword.getText().length() > 0;
        btnLogin.setEnabled(bothFieldsFilled);
    }

    /**
     * Dismisses and clears the login progress dialog; a second call finds null and does nothing.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only logs the lifecycle step under TAG.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG,  "onStop() called");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
    }
}

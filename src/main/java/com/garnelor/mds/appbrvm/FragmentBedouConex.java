/*
 * Login screen: the connect button stays disabled until both the email and the password fields
 * hold text, and a tap posts them to Config.URL_CONEX through CustomRequest. The answer's
 * "operation" field decides the outcome. A value of 1 shows the server's "report" text and, one
 * second later, replaces this screen with WalletFragment, carrying the account fields from the
 * answer; any other value shows the report as a toast. A second button swaps in FragmentMembers
 * instead. A ProgressDialog field is shared between the answer handler and hideDialog, which
 * dismisses it once and then drops it.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBedouConex extends Fragment {
    private EditText mUserMail;
    private EditText mUserPass;

    private Button  Nmember, conexButon;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fm_bedou_conex, container, false);

        mUserMail = (EditText) view.findViewById(R.id.userNameLog);
        mUserPass = (EditText) view.findViewById(R.id.userPassLog);

        conexButon= (Button) view.findViewById(R.id.btconex);
        // Starts disabled; only enableAddButtonState, driven by the watcher added in onResume,
        // turns it on.
        conexButon.setEnabled(false);

        Nmember = (Button) view.findViewById(R.id.btcreate);
        Nmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentMembers fragment = new FragmentMembers();
                // The replace is not added to the back stack, so Back does not return to the login
                // screen from the account screen.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Compte utilisateur");
            }
        });

        // Created here but shown only inside the answer handler. Once hideDialog nulls the field,
        // later answers in this view skip it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Connexion en cours...");

        // Ajax login & pass
        conexButon.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String email = mUserMail.getText().toString().trim();
                final String pass = mUserPass.getText().toString().trim();

                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("email", email);
                jsonParams.put("pass", pass);
                // The map becomes the POST parameters of the request, which goes on the shared
                // AppController queue.
                CustomRequest idBedouRequest = new CustomRequest(Request.Method.POST, Config.URL_CONEX, jsonParams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (getActivity() == null) {
                                    return; // the screen was left before the answer
                                }
                                try {

                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                    // If "operation" or "report" is missing, getString throws; the
                                    // catch below only prints the error, so no toast appears and
                                    // the dialog shown above stays up.
                                    String success = response.getString("operation");
                                    String success1 = response.getString("report");


                                    // The field is read as text and then parsed, so both "1" and a
                                    // numeric 1 count as success, because getString turns numbers
                                    // into text.
                                    if (Integer.valueOf(success) == 1) {
                                        hideDialog();

                                        // All six fields are read before the delay, so the
                                        // Runnable captures only final strings. A missing field
                                        // throws here, and the redirect is skipped.
                                        final String pid = response.getString("pid");
                                        final String uNom = response.getString("nom");
                                        final String uMail = response.getString("email");
                                        final String uCpte = response.getString("compte");
                                        final String uMoney = response.getString("money");
                                        final String uPortef = response.getString("wallet");

                                        Toast.makeText(getActivity(), success1 + "\n\n Rédirection en cours...", Toast.LENGTH_SHORT).show();

                                            // The 1000 ms (one second) delay lets the success
                                            // toast show before the wallet screen replaces this
                                            // one, on the main thread and only if this screen is
                                            // still shown.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (isAdded()) {
                                                        WalletFragment fragment = new WalletFragment();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("pid", pid);
                                                        bundle.putString("nom",uNom);
                                                        bundle.putString("email",uMail);
                                                        bundle.putString("compte",uCpte);
                                                        bundle.putString("money",uMoney);
                                                        bundle.putString("wallet",uPortef);

                                                        fragment.setArguments(bundle);
                                                        // commitAllowingStateLoss lets the replace go
                                                        // through even if the activity saved its state
                                                        // during the one-second wait.
                                                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
                                                    }

                                                }
                                            }, 1000);


                                    } else {
                                        hideDialog();
                                        Toast.makeText(getActivity(), success1, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) {
                                    return; // the screen was left before the answer
                                }
                                // Network and parse failures alike show Volley's error message.
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                AppController.getInstance().addToRequestQueue(idBedouRequest);

            }
        });

        return view;
    }

    private boolean isEmailValid(String text){
        return text.contains("@");
    }

    private boolean isPasswordValid(String pass){
        return pass.length() > 4;
    }

    @Override
    public void onResume(){
        super.onResume();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change in either field recomputes the button state from both fields'
                // current contents.
                enableAddButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mUserMail.addTextChangedListener(watcher);
        mUserPass.addTextChangedListener(watcher);
    }

    private void enableAddButtonState(){
        // Enabled only when both fields are non-empty. For example, "a" and "" gives a disabled
        // button, while "a" and "b" gives an enabled one.
        conexButon.setEnabled(!(mUserMail.getText().length() <= 0 || mUserPass.getText().length() <= 0));
    }

    // Hide dialog
    public void hideDialog() {
        // Nulling the field after dismissing makes repeated calls harmless and stops later answers
        // from showing the dialog again.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}

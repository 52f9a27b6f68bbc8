/*
 * Shows an eight-field sign-up form and sends it to the server. The create button starts disabled.
 * A text watcher, attached in onResume, enables it only while every field holds at least one
 * character. A click posts all eight values through CustomRequest on the shared AppController
 * queue. The JSON answer's "operation" decides the outcome: 1 clears the form and, after 4000 ms,
 * replaces this screen with FragmentBedouConex, while any other value only shows the answer's
 * "report". The two progress dialogs are fields shared by the click listener and
 * hideDialog/hideDialog2, which dismiss them and set them to null.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import java.util.logging.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMembers extends Fragment {

	private Button bt_create;
    private EditText mNom, mPrenom, mVille, mPays, mPhone, mLogin, mPass, mVpass;
    private Handler handler;
    ProgressDialog dialog, dialog2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_member_create, container, false);


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // retrieve the button
        bt_create = (Button) view.findViewById(R.id.create_bt);
        // Stays disabled until enableAddButtonState sees all eight fields non-empty, so a fresh,
        // blank form cannot be sent.
        bt_create.setEnabled(false);

        // retrieve the EditText fields
        mNom = (EditText) view.findViewById(R.id.userName);
        mPrenom = (EditText) view.findViewById(R.id.userPrenoms);
        mVille = (EditText) view.findViewById(R.id.ville);
        mPays = (EditText) view.findViewById(R.id.pays);
        mPhone = (EditText) view.findViewById(R.id.telph);
        mLogin = (EditText) view.findViewById(R.id.userLog);
        mPass = (EditText) view.findViewById(R.id.userPass);
        mVpass = (EditText) view.findViewById(R.id.verifPass);

        // The account-creation spinner is shown only once the server's answer arrives. hideDialog
        // sets it to null, which is why onResponse may have to rebuild it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Création du compte en cours \n\n Veuillez patientez ...");

        // Covers the wait between a successful sign-up and the switch to the login screen.
        dialog2 = new ProgressDialog(getActivity());
        dialog2.setMessage("Redirection en cours \n\n Veuillez patientez ...");

        bt_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final String nom = mNom.getText().toString();
                final String prenom = mPrenom.getText().toString();
                final String ville = mVille.getText().toString();
                final String pays = mPays.getText().toString();
                final String telephone = mPhone.getText().toString();
                final String email = mLogin.getText().toString();
                final String pass = mPass.getText().toString();
                final String vpass = mVpass.getText().toString();

                    // These keys are the POST body sent to Config.URL_ADMEMB. pass and vpass are
                    // both sent exactly as typed, and nothing in this class compares them.
                    Map<String, String> params = new HashMap();
                    params.put("nom", nom);
                    params.put("prenoms", prenom);
                    params.put("ville", ville);
                    params.put("pays", pays);
                    params.put("telephone", telephone);
                    params.put("email", email);
                    params.put("pass", pass);
                    params.put("vpass", vpass);

                    // CustomRequest takes the method, URL, form map and the two listeners. Volley
                    // runs both listeners on the main thread, so they can touch the views
                    // directly.
                    CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, Config.URL_ADMEMB, params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (getActivity() == null) {
                                        return; // the form was left before the answer
                                    }
                                    try {

                                        // the dialog is released by hideDialog() after a previous attempt
                                        if (dialog == null) {
                                            dialog = new ProgressDialog(getActivity());
                                            dialog.setMessage("Création du compte en cours \n\n Veuillez patientez ...");
                                        }
                                        dialog.show();

                                        // Both keys must be present, otherwise getString throws
                                        // JSONException, which the catch below only logs.
                                        String operation = response.getString("operation");
                                        String report = response.getString("report");

                                        // operation arrives as a string: "1" parses to 1 and takes
                                        // the success branch, while "0" or any other number shows
                                        // the report instead.
                                        if (Integer.valueOf(operation) == 1) {
                                            // Each setText("") fires the text watcher, so after
                                            // the first field is emptied the create button is
                                            // disabled again.
                                            mNom.setText("");
                                            mPrenom.setText("");
                                            mVille.setText("");
                                            mPays.setText("");
                                            mPhone.setText("");
                                            mLogin.setText("");
                                            mPass.setText("");
                                            mVpass.setText("");
											
											hideDialog();

                                            Toast.makeText(getActivity(), report + "\n\n Réd" +
                                                    "irection en cours...", Toast.LENGTH_LONG).show();

                                            dialog2.show();


                                            // go to the login screen after a short delay, on the
                                            // main thread and only if this form is still shown
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // commitAllowingStateLoss lets the swap go through
                                                    // even if the activity saved its state during the
                                                    // 4000 ms wait.
                                                    if (isAdded()) {
                                                        Fragment fragment = null;
                                                        fragment = new FragmentBedouConex();
                                                        FragmentManager fm = getFragmentManager();
                                                        fm.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
                                                    }
                                                }
                                            }, 4000);


                                            // This runs right after the delayed task is posted,
                                            // not when it fires, so dialog2 is dismissed and set
                                            // to null straight away.
                                            hideDialog2();

                                        } else {
                                            // Failure path: the server's report text is shown as
                                            // it is, and the fields keep what the user typed.
                                            hideDialog();
                                            Toast.makeText(getActivity(), report, Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) {
                                return; // the form was left before the answer
                            }
                            // The Volley error's own message is shown, and nothing is retried.
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // AppController holds the app-wide request queue, which the news screens also
                    // use for their cache.
                    AppController.getInstance().addToRequestQueue(jsonRequest);
                }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new watcher is built and attached to all eight fields each time the fragment resumes.
        // Every keystroke in any field re-checks the whole form.
        final TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableAddButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mNom.addTextChangedListener(mTextWatcher);
        mPrenom.addTextChangedListener(mTextWatcher);
        mVille.addTextChangedListener(mTextWatcher);
        mPays.addTextChangedListener(mTextWatcher);
        mPhone.addTextChangedListener(mTextWatcher);
        mLogin.addTextChangedListener(mTextWatcher);
        mPass.addTextChangedListener(mTextWatcher);
        mVpass.addTextChangedListener(mTextWatcher);
    }

    //We will check the condition of the fields, if all the fields are filled then we enable the button otherwise we disable
    private void enableAddButtonState() {
        // Example: seven filled fields and an empty verification field give false, so the button
        // stays disabled. Spaces count as content, because only the length is checked.
        boolean isDataPresent = (mNom.getText().length() > 0) &&
                (mPrenom.getText().length() > 0) &&
                (mVille.getText().length() > 0) &&
                (mPays.getText().length() > 0) &&
                (mPhone.getText().length() > 0) &&
                (mLogin.getText().length() > 0) &&
                (mPass.getText().length() > 0) &&
                (mVpass.getText().length() > 0);

        bt_create.setEnabled(isDataPresent);
    }

    /**
     * Dismisses and forgets the spinner, so a second call does nothing. onResponse creates a new
     * spinner when this one is null.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same dismiss-then-null pattern for the redirect dialog, so repeated calls are harmless.
     */
    public void hideDialog2() {
        if (dialog2 != null) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }
}

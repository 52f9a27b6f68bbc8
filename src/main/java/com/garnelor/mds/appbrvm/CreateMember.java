/*
 * Registration form: onCreateView sets the action bar title, loads message strings, binds the
 * fields and starts getPays, whose response fills the country spinner through getPaysName, and the
 * spinner listener keeps the chosen name in ispays. onResume attaches a watcher that enables the
 * create button only when seven text fields are non-empty and the email matches
 * Patterns.EMAIL_ADDRESS. A click checks the password length and confirmation, then POSTs the form
 * to Config.URL_ADMEMB; when the reply's "operation" is 1 the fields are cleared, dialog2 is shown
 * and after four seconds LoginActivity is started. The fields and strings set in onCreateView must
 * exist before onResume and the click run.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMember extends Fragment {

    /**
     * Text inputs read on submit; the same ones, except mPays, feed the button watcher.
     */
    private EditText mNom, mPrenom,mVille, mPhone,mPays;
    private EditText mLogin, mPass, mVpass;
    private Spinner pays;
    private Spinner filtre;
    private Button bt_create;
    ProgressDialog dialog;
    ProgressDialog dialog2;
    private Context context;
    String reload;
    /**
     * Message strings read from resources in onCreateView and used in field errors, dialogs and
     * toasts.
     */
    String wait; String cpass;String cpass1;String membcr;
    String compt;

    /**
     * Country array from the last getPays response, kept after getPaysName has read it.
     */
    private JSONArray result;
    /**
     * Spinner items; created in onCreateView before getPays so the response can append to it.
     */
    private ArrayList<String> pays_list;
    private Handler handler;
    /**
     * Country name from the spinner listener; it stays null until the spinner reports a selection,
     * and it is what gets sent as "pays".
     */
    private String ispays;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes: onCreateView sets context again for each new activity.
        setRetainInstance(true);
        context=getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Inflate the layout for this fragment
        View fm_create_member=inflater.inflate(R.layout.fm_new_member, container, false);
        //// header actionbar
        String title = getResources().getString(R.string.bt_create_memb);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        reload= getResources().getString(R.string.op_recharg); wait=getResources().getString(R.string.conex_wait);

        cpass=getResources().getString(R.string.pass_small);
        cpass1=getResources().getString(R.string.pass_dif);
        membcr=getResources().getString(R.string.create_memb);
        compt=getResources().getString(R.string.compte_ok);

        bt_create= (Button) fm_create_member.findViewById(R.id.create_bt);
        // Starts disabled; only the watcher added in onResume turns it on.
        bt_create.setEnabled(false);

        pays=(Spinner) fm_create_member.findViewById(R.id.lepays);

        mNom=(EditText)fm_create_member.findViewById(R.id.userName);
        mPrenom=(EditText)fm_create_member.findViewById(R.id.userPrenoms);
        mVille=(EditText)fm_create_member.findViewById(R.id.ville);
        mPays=(EditText)fm_create_member.findViewById(R.id.pays);
        mPhone=(EditText)fm_create_member.findViewById(R.id.telph);
        mLogin=(EditText)fm_create_member.findViewById(R.id.userLog);
        mPass=(EditText)fm_create_member.findViewById(R.id.userPass);
        mVpass=(EditText)fm_create_member.findViewById(R.id.verifPass);

        // Copies the chosen item's text into ispays at each selection; the position itself is not
        // kept.
        pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ispays = pays.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ////intialisation de la liste des pays
        pays_list = new ArrayList<>();
        // Asynchronous: returns at once, and the spinner has no items until the response arrives
        // and getPaysName sets its adapter.
        getPays();

        // Built once per view creation. hideDialog2 nulls it afterwards, and the success path builds
        // it again then.
        dialog2 = new ProgressDialog(context);
        // The message joins reload and wait with a blank line between them.
        dialog2.setMessage(reload  +" \n\n "+wait);



        // Validates, then builds and queues the request; nothing is sent while any check below has
        // set cancel.
        bt_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset errors.
                mLogin.setError(null);
                mPass.setError(null);
                mVpass.setError(null);

                // Store values at the time of the registration attempt.
                String nom = mNom.getText().toString();String prenom = mPrenom.getText().toString();
                String ville = mVille.getText().toString();
                String telephone = mPhone.getText().toString();
                final String email = mLogin.getText().toString();
                final String pass = mPass.getText().toString();
                String vpass = mVpass.getText().toString();
                boolean cancel = false;
                View focusView = null;

                // Check for a valid password, if the user entered one.
                if (!TextUtils.isEmpty(pass) && !isPasswordValid(pass)) {
                    mPass.setError(cpass);
                    focusView = mPass;
                    cancel = true;
                }
                // Check if both password are egal or not
                if (!pass.equals(vpass)) {
                    mVpass.setError(cpass1);
                    focusView = mVpass;
                    cancel = true;
                }


                if (cancel) {
                    // There was an error; don't submit and focus the last
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Eight form keys; vpass is sent as well as pass, and pays comes from ispays
                    // rather than from the mPays field.
                    Map<String,String> NEWMember = new HashMap<String,String>();
                    NEWMember.put("nom",nom);
                    NEWMember.put("prenoms",prenom);
                    NEWMember.put("ville",ville);
                    NEWMember.put("pays",ispays);
                    NEWMember.put("telephone",telephone);
                    NEWMember.put("email",email);
                    NEWMember.put("pass",pass);
                    NEWMember.put("vpass",vpass);

                    CustomRequest jsObjRequest = new CustomRequest(
                            Request.Method.POST,
                            Config.URL_ADMEMB,
                            NEWMember,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        // Shown only after the reply arrives; each branch
                                        // dismisses it through hideDialog.
                                        dialog = new ProgressDialog(context);
                                        dialog.setMessage(membcr+" \n\n"+ wait);
                                        dialog.show();
                                        String operation=response.getString("operation");
                                        String report=response.getString("report");

                                        // Integer.valueOf parses operation, so "1" is success and
                                        // any other number takes the else branch.
                                        if (Integer.valueOf(operation)==1){

                                            // Clearing the fields fires the watchers, which
                                            // disable the create button again because the fields
                                            // are now empty.
                                            mNom.setText("");
                                            mPrenom.setText("");
                                            mVille.setText("");
                                            mPhone.setText("");
                                            mLogin.setText("");
                                            mPass.setText("");
                                            mVpass.setText("");
                                            hideDialog();
                                            Toast.makeText(context,compt+"\n\n"+reload, Toast.LENGTH_LONG).show();

                                            // dialog2 is null here if hideDialog2 ran after an
                                            // earlier success in this view, so it is rebuilt with
                                            // the same message.
                                            if (dialog2 == null) {
                                                dialog2 = new ProgressDialog(context);
                                                dialog2.setMessage(reload  +" \n\n "+wait);
                                            }
                                            dialog2.show();
                                            // After 4000 ms on the main thread, and only if the
                                            // fragment is still attached, dismisses dialog2 and
                                            // starts LoginActivity; the current activity is not
                                            // finished here.
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                public void run() {
                                                    // instruction à exécuter après temps écoulé
                                                    if (isAdded()) {
                                                        hideDialog2();
                                                        Intent log=new Intent(context,LoginActivity.class);
                                                        startActivity(log);
                                                    }
                                                }

                                            },4000) ;



                                        }else{

                                            // The server's report explains the refusal; the fields
                                            // keep their values so they can be corrected and sent
                                            // again.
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
                            // Any Volley failure shows a fixed message and leaves the form as it
                            // was.
                            Toast.makeText(context,"Connexion impossible...", Toast.LENGTH_LONG).show();

                        }
                    }) ;
                    AppController.getInstance().addToRequestQueue(jsObjRequest);


                }
            }
        });







        return fm_create_member;
    }


    /**
     * Requires more than four characters: "abcd" fails and shows cpass, "abcde" passes.
     */
    private boolean isPasswordValid(String password) {

        return password.length() > 4;

    }




    ///// Gestionnaire validation Button
    @Override
    public void onResume()
    {
        // Each resume adds one more watcher per field; the button state is only recomputed on the
        // next edit.
        super.onResume();

        TextWatcher textWatcher=new TextWatcher() {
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


        // mPays is not watched, so its content never affects the button.
        mNom.addTextChangedListener(textWatcher);
        mPrenom.addTextChangedListener(textWatcher);
        mVille.addTextChangedListener(textWatcher);
        mPhone.addTextChangedListener(textWatcher);
        mLogin.addTextChangedListener(textWatcher);
        mPass.addTextChangedListener(textWatcher);
        mVpass.addTextChangedListener(textWatcher);
    }

    private void enableAddButtonState()
    {
        boolean allFieldsValid = mNom.getText().length() > 0
                && mPrenom.getText().length() > 0 && mVille.getText().length() > 0
                && mPhone.getText().length() > 0 && mLogin.getText().length() > 0
                && isEmailValid(mLogin.getText().toString())&& mPass.getText().length() > 0 && mVpass.getText().length() > 0 ;
        bt_create.setEnabled(allFieldsValid);
    }


    /**
     * Patterns.EMAIL_ADDRESS must match the whole string, not only a part of it.
     */
    public boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Dismisses the reply dialog and clears it; a second call does nothing.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Setting dialog2 to null here is what makes the success path rebuild it before showing it
     * again.
     */
    public void hideDialog2() {
        if (dialog2 != null) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }


    /**
     * Requests the country list with a GET on a queue of its own from Volley.newRequestQueue
     * rather than the AppController queue; the empty error listener leaves the spinner without
     * items on failure.
     */
    private void getPays() {
        StringRequest stringRequest = new StringRequest(Config.URL_SPINPAYS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply must be an object whose "result" key holds an array; otherwise
                        // JSONException is printed and the spinner stays empty.
                        JSONObject j = null;
                        try {
                            //Parsing the fetched Json String to JSON Object
                            j = new JSONObject(response);

                            //Storing the Array of JSON String to our JSON Array
                            result = j.getJSONArray("result");

                            //Calling method getPaysName to get the countries from the JSON Array
                            getPaysName(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Fills pays_list with a fixed first entry, then each object's "nom" in array order; an entry
     * that fails to parse is skipped, and the adapter is replaced at the end with the whole list.
     */
    private void getPaysName(JSONArray j) {

        // This fixed entry is always at position 0, so it is the first one shown.
        pays_list.add("Côte d'Ivoire");
        //Traversing through all the items in the json array
        for (int i = 0; i < j.length(); i++) {
            try {
                //Getting json object
                JSONObject js = j.getJSONObject(i);

                //Adding the name of the country to array list
                pays_list.add(js.getString("nom"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Setting adapter to show the items in the spinner
        pays.setAdapter(new ArrayAdapter(context,R.layout.spinner_item, pays_list));


    }



}

/*
 * Collects a phone number, email and password, checks them locally, then posts a registration
 * request and, on success, stores the user in the session and opens MainActivity. onCreateView
 * binds the fields and onActivityCreated takes the host LoginActivity and wires the button, so a
 * click works only after both have run. A click runs validateInput and calls submitRegistration
 * only if it passes; submitRegistration shows and hides the host's progress indicator around the
 * network call. showMessage hides the keyboard before every toast.
 */
package app.ixsatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tik4.app.ixsatia.activity.LoginActivity;
import com.tik4.app.ixsatia.activity.MainActivity;
import com.tik4.app.ixsatia.utils.Encryptor;
import com.tik4.app.ixsatia.utils.General;
import com.tik4.app.ixsatia.utils.SessionManager;

import ir.hedayatie.sr.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    EditText phoneEditText, emailEditText, passwordEditText;
    CardView registerButton;
    LoginActivity loginActivity;

    /**
     * The request body is built in getParams, which Volley calls when it sends the request, so
     * field values are read at send time rather than when this method runs.
     */
    private void submitRegistration() {
        // If the fragment is still attached when the answer comes:
        // Every path that follows (success, server error, parse error, network error) calls
        // hideProgress.
        loginActivity.showProgress();
        Request<String> strReq = new StringRequest(Request.Method.POST,
                General.getInstance().getBaseUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        loginActivity.hideProgress();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Any state value other than "false", ignoring case, counts as
                            // success; a missing state, msg or userId key throws and falls to the
                            // catch, which shows the generic failure toast.
                            if (jsonObj.get("state").toString().equalsIgnoreCase("false")) {
                                showMessage(jsonObj.get("msg").toString());
                            } else {
                                showMessage(getString(R.string.successfully_registered));
                                SessionManager session = SessionManager.getInstance(getActivity());
                                // Phone and email are stored as typed in the fields, not taken
                                // from the response; only the user id comes from the server.
                                session.setPhone(phoneEditText.getText().toString());
                                session.setUserId(jsonObj.get("userId").toString());
                                session.setEmail(emailEditText.getText().toString());
                                startActivity(new Intent(getActivity(),MainActivity.class));
                                // Finishing the host removes the login screen, so pressing back
                                // from MainActivity does not return to it.
                                loginActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(getString(R.string.faild_getting_data));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        showMessage(getString(R.string.faild_getting_data));
                        loginActivity.hideProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "registerWithEmail");
                // Each value is passed through Encryptor.encrypt before sending, and the fixed
                // action value goes with them to the shared base URL from General.
                params.put("email", Encryptor.encrypt(emailEditText.getText().toString()));
                params.put("phone", Encryptor.encrypt(phoneEditText.getText().toString()));
                params.put("password", Encryptor.encrypt(passwordEditText.getText().toString()));
                return params;
            }
        };
        strReq.setShouldCache(false);
        // With a retry count of -1, Volley gives up after the first failure instead of retrying,
        // so each click posts the registration once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        General.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Checks run in the order phone length, email format, password length, and only the first one
     * that fails is reported; for example, "12345" fails the phone check because it needs more
     * than five characters.
     */
    private boolean validateInput() {
        String userName = phoneEditText.getText().toString();
        String pass = passwordEditText.getText().toString();
        String email = emailEditText.getText().toString();
        if (userName.length() > 5) {
            if (isValidEmail(email)) {
                if (pass.length() > 5) {
                    return true;
                } else {
                    showMessage(getString(R.string.password_hint));
                    return false;
                }
            } else {
                showMessage(getString(R.string.incorrect_email));
                return false;
            }
        } else {
            showMessage(getString(R.string.short_username));
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result of getActivity() is cast here, so any host that is not a LoginActivity throws
        // ClassCastException.
        loginActivity=(LoginActivity)getActivity();

        // The stored main color is used without a leading "#", which is added here; parseColor
        // throws IllegalArgumentException if the result is not a valid color string.
        registerButton.setCardBackgroundColor(Color.parseColor("#" + SessionManager.getInstance(getActivity()).getMainColor()));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInput()) {
                    submitRegistration();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields because onActivityCreated, validateInput and the request
        // callbacks read them later.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.register_frag, container, false);
        phoneEditText = ((EditText) rootView.findViewById(R.id.phone_et));
        emailEditText = ((EditText) rootView.findViewById(R.id.email_et));
        passwordEditText = ((EditText) rootView.findViewById(R.id.pass_et));
        registerButton = ((CardView) rootView.findViewById(R.id.sendRegisterToServer));
        return rootView;
    }

    private void showMessage(String s) {
        try {
            // Hiding the keyboard is best effort: any failure here is swallowed so the toast is
            // still attempted. When nothing has focus, a new View stands in so there is a view to
            // take a window token from.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getActivity());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null or empty input is rejected before the Android email pattern is applied; the method is
     * static and uses no fragment state.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }
}

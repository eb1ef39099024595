/*
 * Adds RegisterFragment as the whole content and keeps one ProgressDialog that showProgress and
 * hideProgress open and close.
 */
package com.tik4.app.ixsatia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ixsatia.fragment.RegisterFragment;

/** The launcher: shows the registration form, with a progress dialog while a request runs. */
public class LoginActivity extends FragmentActivity {
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second form.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegisterFragment()).commit();
    }

    public void showProgress() {
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }
}

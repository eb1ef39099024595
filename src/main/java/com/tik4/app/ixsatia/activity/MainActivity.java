/*
 * Shows one button, built in code with no layout file, that starts ListingActivity.
 */
package com.tik4.app.ixsatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ir.hedayatie.sr.android.R;

/** Opens after registration; its one button leads to the listing. */
public class MainActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText(R.string.categories);
        button.setOnClickListener(this);
        setContentView(button);
    }

    @Override
    public void onClick(View v) {
        // This activity isn't finished, so Back from the listing returns to the button.
        startActivity(new Intent(this, ListingActivity.class));
    }
}

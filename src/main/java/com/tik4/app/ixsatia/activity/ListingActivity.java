/*
 * Asks the server for the category tree when created and keeps the parsed JSON array. Its button
 * hands that array, with the current selection, to a CategorySortFragment dialog. The dialog
 * reports back through filterByCategories, which stores the chosen slugs for the next opening and
 * shows the chosen names.
 */
package com.tik4.app.ixsatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tik4.app.ixsatia.utils.General;

import app.ixsatia.fragment.CategorySortFragment;

import ir.hedayatie.sr.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/** Loads the category tree; its button opens CategorySortFragment, which calls filterByCategories. */
public class ListingActivity extends FragmentActivity implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
    JSONArray categories = new JSONArray();
    ArrayList<String> termSlugs = new ArrayList<>();
    TextView namesTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        namesTextView = findViewById(R.id.names_tv);
        findViewById(R.id.sort_button).setOnClickListener(this);
        // Volley delivers onResponse or onErrorResponse on the main thread; until then categories
        // stays an empty array, and a tap passes that empty array to the dialog.
        General.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, General.getInstance().getBaseUrl(), this, this) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("action", "getCategories");
            }
        });
    }

    @Override
    public void onClick(View v) {
        CategorySortFragment.newInstance(categories, termSlugs).show(getSupportFragmentManager(), "categories");
    }

    @Override
    public void onResponse(String response) {
        try {
            categories = new JSONArray(response);
        } catch (Exception e) {
            // A body that isn't a JSON array gets the same failure toast as a network error, and
            // categories keeps its previous value.
            onErrorResponse(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, R.string.faild_getting_data, Toast.LENGTH_SHORT).show();
    }

    public void filterByCategories(List<String> slugs, String names) {
        // A null list leaves the earlier selection in place while the names are still shown; a
        // list is copied, so the caller's later changes don't reach termSlugs.
        if (slugs != null)
            termSlugs = new ArrayList<>(slugs);
        namesTextView.setText(names);
    }
}

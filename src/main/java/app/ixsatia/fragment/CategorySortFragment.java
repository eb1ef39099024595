/*
 * Shows a dialog that lists categories parsed from a JSON array, with nested children flattened
 * into one indented list, and sends the chosen slugs and titles to a ListingActivity. newInstance
 * stores the array as text, along with the slugs already chosen. onCreateView parses the array and
 * calls loadCategories, which builds a CategoryAdapter and preselects those slugs.
 * getSelectedSlugs, getSelectedNames and selectSlugs all read the adapter from recyclerView, so
 * they need onCreateView to have run.
 */
package app.ixsatia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tik4.app.ixsatia.activity.ListingActivity;

import app.ixsatia.adapter.CategoryAdapter;
import app.ixsatia.model.Category;

import ir.hedayatie.sr.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorySortFragment extends DialogFragment {
    View chooseLayout;
    RecyclerView recyclerView;
    JSONArray categories;


    public CategorySortFragment() {

    }

    /**
     * The array is stored as its JSON text because a Bundle cannot hold a JSONArray, and
     * onCreateView parses it back; termSlugs may be null, in which case selectSlugs skips
     * preselection.
     */
    public static CategorySortFragment newInstance(JSONArray arr, ArrayList<String> termSlugs) {
        CategorySortFragment f = new CategorySortFragment();
        Bundle args = new Bundle();
        args.putString("catArr", arr.toString());
        args.putStringArrayList("termSlugs", termSlugs);
        f.setArguments(args);
        return f;

    }

    /**
     * Returns null when no adapter was ever set, which is what happens when parsing in
     * loadCategories fails.
     */
    public List<String> getSelectedSlugs() {
        CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
        if (adapter != null)
            return adapter.getSelectedSlugs();
        else
            return null;
    }

    /**
     * Unlike getSelectedSlugs, falls back to the generic some_categories text rather than null
     * when there is no adapter.
     */
    public String getSelectedNames() {
        CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
        if (adapter != null)
            return adapter.getSelectedTitles();
        else
            return getString(R.string.some_categories);
    }

    /**
     * Each top-level category is followed directly by its whole subtree, so the list reads parent,
     * then descendants, in JSON order. Any exception that reaches the outer catch, including one
     * rethrown from a child level, ends the load and leaves the list without an adapter.
     */
    public void loadCategories() {
        List<Category> cats = new ArrayList<>();
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject _cat = categories.getJSONObject(i);
                cats.add(new Category(_cat.get("title").toString(), _cat.get("slug").toString(), _cat.get("id").toString(), _cat.get("image").toString(), null, _cat.get("count").toString()));


                try {
                    // A missing or non-array children field throws JSONException, which is caught
                    // below, so the parent stays listed without children; RuntimeExceptions, which
                    // flattenCategories uses to wrap its own parse errors, are rethrown.
                    if (_cat.getJSONArray("children").length() > 0) {
                        cats.addAll(flattenCategories(1, _cat.getJSONArray("children")));
                    }
                } catch (Exception e) {
                    if (e instanceof RuntimeException) throw e;
                    e.printStackTrace();
                }

            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(new CategoryAdapter(getActivity(), cats, false));
            // Must follow setAdapter, because selectSlugs does nothing while there is no adapter.
            selectSlugs(getArguments().getStringArrayList("termSlugs"));

        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_dialog_category_sort, container, false);
        chooseLayout = myView.findViewById(R.id.choose_ll);
        recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);

        try {
            // If this argument is missing or malformed, the listener and loadCategories are both
            // skipped, leaving an empty list and a choose button with no action.
            categories = new JSONArray(getArguments().getString("catArr"));


            chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing unless getActivity() yields a ListingActivity.
                    if (getActivity() instanceof ListingActivity) {
                        ((ListingActivity) getActivity()).filterByCategories(getSelectedSlugs(), getSelectedNames());
                        dismiss();
                    }
                }
            });


            loadCategories();
        } catch (Exception e) {

        }

        return myView;
    }


    // Flattens nested child categories, prefixing titles with one dash per depth level
    private List<Category> flattenCategories(int levels, JSONArray arr) {
        List<Category> cats = new ArrayList<>();
        // One dash per level: levels 2 gives "--", so a grandchild titled Shoes is listed as "--
        // Shoes".
        String prefix = "";
        for (int i = 0; i < levels; i++)
            prefix = "-" + prefix;

        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject _cat = arr.getJSONObject(i);
                cats.add(new Category(prefix + " " + _cat.get("title").toString(), _cat.get("slug").toString(), _cat.get("id").toString(), _cat.get("image").toString(), null, _cat.get("count").toString()));
                try {
                    if (_cat.getJSONArray("children").length() > 0) {
                        cats.addAll(flattenCategories(levels + 1, _cat.getJSONArray("children")));
                    }
                } catch (Exception e) {
                    if (e instanceof RuntimeException) throw e;
                }

            }
        } catch (Exception e) {
            // Wrapping lets errors leave the recursion unchecked; the outer catch in
            // loadCategories ends up swallowing them.
            throw new RuntimeException(e);
        }
        return cats;
    }

    public void selectSlugs(List<String> termSlugs) {
        if (termSlugs != null) {
            CategoryAdapter adapter = (CategoryAdapter) recyclerView.getAdapter();
            if (adapter != null)
                adapter.setSelectedSlugs(termSlugs);
        }
    }
}

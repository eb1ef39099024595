/*
 * Binds categories to checkable rows and remembers the ticked ones by slug, not by position, so
 * rows can be rebound freely. A tap flips one slug and redraws every row. The getters walk the
 * list rather than the set, so their results come back in list order.
 */
package app.ixsatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ixsatia.model.Category;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Category rows that a tap ticks or unticks; with singleChoice, ticking one unticks the others. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Category> categories;
    private final boolean singleChoice;
    /**
     * Keyed by slug, so two categories with the same slug tick and untick together; slugs set from
     * outside that match no category stay here but are never reported.
     */
    private final Set<String> selectedSlugs = new HashSet<>();

    public CategoryAdapter(Context context, List<Category> categories, boolean singleChoice) {
        this.context = context;
        this.categories = categories;
        this.singleChoice = singleChoice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform multiple-choice layout's root is a CheckedTextView, which onBindViewHolder
        // casts itemView to; the empty anonymous body is there only because ViewHolder is
        // abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Category category = categories.get(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(category.title);
        row.setChecked(selectedSlugs.contains(category.slug));
        // Set again on every bind because holders are reused, so the listener always holds the
        // category now shown in this row.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true only if the slug was ticked, which unticks it; otherwise, in
                // single choice, the set is emptied first so the new slug is the only one.
                if (!selectedSlugs.remove(category.slug)) {
                    if (singleChoice)
                        selectedSlugs.clear();
                    selectedSlugs.add(category.slug);
                }
                // Redraws every row, not just this one, so in single choice the row that lost its
                // tick shows that too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public List<String> getSelectedSlugs() {
        return selected(false);
    }

    public String getSelectedTitles() {
        return String.join(", ", selected(true));
    }

    // In list order; titles without their depth dashes.
    private List<String> selected(boolean titles) {
        List<String> selected = new ArrayList<>();
        for (Category category : categories)
            if (selectedSlugs.contains(category.slug))
                selected.add(titles ? category.title.replaceFirst("^-+ ", "") : category.slug);
        return selected;
    }

    public void setSelectedSlugs(List<String> slugs) {
        selectedSlugs.clear();
        selectedSlugs.addAll(slugs);
        notifyDataSetChanged();
    }
}

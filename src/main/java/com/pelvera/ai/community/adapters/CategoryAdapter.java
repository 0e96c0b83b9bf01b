/*
 * Shows category names as selectable cards and highlights the one matching a stored selection,
 * compared ignoring case. Tapping a card sends its name to the ExploreFragment's FilterPosts,
 * makes it the new selection and redraws all rows so the old highlight clears and the new one
 * appears. The selection lives only in this adapter and starts from the value given to the
 * constructor.
 */
package com.pelvera.ai.community.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.community.pojo.community.CategoryData;
import com.pelvera.ai.fragments.ExploreFragment;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomViewHolder> {
    ArrayList<CategoryData> list;
    FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Name of the highlighted category, compared with equalsIgnoreCase so "Art" matches "art". If
     * it is null, no card matches and every card is drawn unselected.
     */
    private String previousSelection;
    private ExploreFragment fragment;

    public CategoryAdapter(ArrayList<CategoryData> list, String previousSelection, FragmentActivity activity, ExploreFragment fragment) {
        this.list = list;
        this.previousSelection = previousSelection;
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.category_text.setText(""+list.get(position).getCategoryName());
        // Both branches set the background and text color because holders are recycled; without
        // the else, a reused card could stay highlighted after scrolling.
        if (list.get(position).getCategoryName().equalsIgnoreCase(previousSelection)){
            holder.category_card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.theme_color));
            holder.category_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else{
            holder.category_card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card_bg));
            holder.category_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey2));
        }
        // Passes the tapped name to the fragment's FilterPosts, marks it selected, then rebinds
        // every row.
        holder.category_card.setOnClickListener(view -> {
            fragment.FilterPosts(list.get(position).getCategoryName());
            previousSelection = list.get(position).getCategoryName();
            // Only the name of the old selection is kept, not its position, so a full rebind is
            // the way this code clears the old highlight.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the card and its label, looked up once when the row view is inflated.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        CardView category_card;
        TextView category_text;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            category_card = itemView.findViewById(R.id.category_card);
            category_text = itemView.findViewById(R.id.category_text);
        }
        
    }
}

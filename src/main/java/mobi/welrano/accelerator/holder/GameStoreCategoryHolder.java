/*
 * Holds a category section row of the store, caching its container, title, more label and nested
 * list at construction for the outer adapter to fill.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGameCategoryAdapter;
import mobi.welrano.accelerator.view.VerticalRecyclerView;

public class GameStoreCategoryHolder extends RecyclerView.ViewHolder {
    public LinearLayout container_ll;
    public TextView title_tv;
    public TextView more_tv;
    /**
     * Typed as VerticalRecyclerView, so the view under the recyclerview id must be of that type or
     * the assignment in initView throws a ClassCastException.
     */
    public VerticalRecyclerView recyclerview;
    /**
     * Not set in this class; it stays null until other code assigns one, so it can be kept with
     * the holder across rebinds.
     */
    public NewVersionGameCategoryAdapter adapter;
    public GameStoreCategoryHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view){
        container_ll = view.findViewById(R.id.container_ll);
        recyclerview = view.findViewById(R.id.recyclerview);
        title_tv = view.findViewById(R.id.title_tv);
        more_tv = view.findViewById(R.id.more_tv);
    }
}

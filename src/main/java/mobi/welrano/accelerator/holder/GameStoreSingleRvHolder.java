/*
 * Holds a store section row showing one nested list, caching its container, title, more label,
 * list and sticky more-check layout at construction for the outer adapter to fill.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.view.DZStickyNavLayouts;
import mobi.welrano.accelerator.view.VerticalRecyclerView;

public class GameStoreSingleRvHolder extends RecyclerView.ViewHolder {
    public LinearLayout container_ll;
    public TextView title_tv;
    public TextView more_tv;
    /**
     * Typed as VerticalRecyclerView, so the view under the recyclerview id must be of that type or
     * the assignment in initView throws a ClassCastException.
     */
    public VerticalRecyclerView recyclerview;
    /**
     * Looked up by the more_check_layout id, which differs from the field name.
     */
    public DZStickyNavLayouts moreCheckLy;
    /**
     * Not set in this class; it stays null until other code assigns one, so it can be kept with
     * the holder across rebinds.
     */
    public NewVersionGamesCommonAdapter adapter;

    public GameStoreSingleRvHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view){
        container_ll = view.findViewById(R.id.container_ll);
        recyclerview = view.findViewById(R.id.recyclerview);
        title_tv = view.findViewById(R.id.title_tv);
        more_tv = view.findViewById(R.id.more_tv);
        moreCheckLy = view.findViewById(R.id.more_check_layout);
    }
}

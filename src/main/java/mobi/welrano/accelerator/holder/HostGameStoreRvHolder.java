/*
 * Holds a store row that is only a container and a nested VerticalRecyclerView, caching both at
 * construction for the outer adapter to fill.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.view.VerticalRecyclerView;

public class HostGameStoreRvHolder extends RecyclerView.ViewHolder {
    public LinearLayout container_ll;
    public VerticalRecyclerView recyclerview;
    /**
     * Not set in this class; it stays null until other code assigns one.
     */
    public NewVersionGamesCommonAdapter adapter;
    public HostGameStoreRvHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Being private, it cannot be overridden, so the constructor always runs exactly these
     * lookups.
     */
    private void initView(View view){
        container_ll = view.findViewById(R.id.container_ll);
        recyclerview = view.findViewById(R.id.recyclerview);
    }
}

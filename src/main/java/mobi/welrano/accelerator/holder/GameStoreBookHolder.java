/*
 * Holds a store section row with a container, a title, a more label and a nested RecyclerView,
 * caching those views once at construction for the outer adapter to fill.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;

public class GameStoreBookHolder extends RecyclerView.ViewHolder {
    public LinearLayout container_ll;
    public RecyclerView recyclerview;
    /**
     * Not set in this class; it stays null until other code assigns one, which lets an adapter
     * stay with the holder when the row is rebound.
     */
    public NewVersionGamesCommonAdapter adapter;
    public TextView title_tv;
    public TextView more_tv;
    public GameStoreBookHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Runs once from the constructor; a field stays null if the inflated layout lacks that id.
     */
    public void initView(View view){
        container_ll = view.findViewById(R.id.container_ll);
        recyclerview = view.findViewById(R.id.recyclerview);
        title_tv = view.findViewById(R.id.title_tv);
        more_tv = view.findViewById(R.id.more_tv);
    }
}

/*
 * Holds a RecyclerView row that shows a Banner carousel, caching the banner widget and its
 * surrounding container layout from the item view at construction for the adapter to configure.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import mobi.welrano.accelerator.R;

public class GameStoreAdvertBannerSubHolder extends RecyclerView.ViewHolder {
    public Banner banner;
    public LinearLayout container_ll;
    public GameStoreAdvertBannerSubHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View view){
        banner = view.findViewById(R.id.banner);
        container_ll = view.findViewById(R.id.container_ll);
    }
}

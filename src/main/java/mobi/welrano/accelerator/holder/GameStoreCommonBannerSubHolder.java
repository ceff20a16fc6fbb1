/*
 * Holds a store row that pairs a Banner carousel with a title, a more label and a button list,
 * caching those views from the item view at construction.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;

public class GameStoreCommonBannerSubHolder extends RecyclerView.ViewHolder {
    public Banner banner;
    public LinearLayout container_ll;
    public RecyclerView buttonRv;
    public TextView title_tv;
    public TextView more_tv;
    public ImageView game_icon_img;
    public TextView game_name_tv;
    public TextView game_style_tv;
    public TextView status_tv;
    /**
     * Not set in this class; it stays null until other code assigns one, so it can be kept with
     * the holder across rebinds.
     */
    public NewVersionGamesCommonAdapter adapter;
    public GameStoreCommonBannerSubHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Looks up the banner, title, more label, container and button list; each stays null if the
     * inflated layout has no view with its id.
     */
    public void initView(View view){
        banner = view.findViewById(R.id.banner);
        title_tv = view.findViewById(R.id.title_tv);
        more_tv = view.findViewById(R.id.more_tv);
        container_ll = view.findViewById(R.id.container_ll);
        buttonRv = view.findViewById(R.id.buttonRv);
    }
}

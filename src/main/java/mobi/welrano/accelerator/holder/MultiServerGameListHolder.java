/*
 * Holds one zone entry of a game list, caching the zone text view and two image views from the
 * item view at construction for the adapter to set on each bind.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public class MultiServerGameListHolder extends RecyclerView.ViewHolder {
    public TextView game_zone_tv;
    public ImageView mianfei_sign_img;
    public ImageView freegame_img;
    public MultiServerGameListHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Order of the lookups does not matter, since each field depends only on its own id; any of
     * them stays null if that id is absent.
     */
    public void initView(View view){
        game_zone_tv = view.findViewById(R.id.game_zone_tv);
        freegame_img = view.findViewById(R.id.freegame_img);
        mianfei_sign_img = view.findViewById(R.id.mianfei_sign_img);
    }
}

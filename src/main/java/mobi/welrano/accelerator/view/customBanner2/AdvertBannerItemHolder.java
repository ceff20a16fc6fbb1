/*
 * Holds the three views of one advert banner page. They are looked up by id once, when the holder
 * is built, so each bind only sets their content and listeners.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.view.SlantedTextView;

public class AdvertBannerItemHolder extends RecyclerView.ViewHolder {

    public ImageView game_image_img;
    public SlantedTextView game_icon_tv;
    public View accgame_tv;

    public AdvertBannerItemHolder(View itemView) {
        super(itemView);
        game_image_img = itemView.findViewById(R.id.game_image_img);
        game_icon_tv = itemView.findViewById(R.id.game_icon_tv);
        accgame_tv = itemView.findViewById(R.id.accgame_tv);
    }
}

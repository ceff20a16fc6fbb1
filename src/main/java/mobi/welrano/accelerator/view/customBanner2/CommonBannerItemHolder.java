/*
 * Holds the single image view of a common banner page, found by id once when the holder is
 * created, for reuse across binds.
 */
package mobi.welrano.accelerator.view.customBanner2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

public class CommonBannerItemHolder extends RecyclerView.ViewHolder {

    public ImageView game_image_img;

    public CommonBannerItemHolder(View itemView) {
        super(itemView);
        game_image_img = itemView.findViewById(R.id.game_image_img);
    }
}

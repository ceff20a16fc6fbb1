/*
 * Wraps the data binding of one game detail picture page. It uses the binding's root as the item
 * view and exposes the binding so the adapter can set picUrl.
 */
package mobi.welrano.accelerator.view.customBanner2;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameDetailPicBannerItemBinding;

public class GameDetailPicBannerItemHolder extends RecyclerView.ViewHolder {

    private GameDetailPicBannerItemBinding binding;

    public GameDetailPicBannerItemHolder(GameDetailPicBannerItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public GameDetailPicBannerItemBinding getBinding() {
        return binding;
    }
}

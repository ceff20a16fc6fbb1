/*
 * Wraps a second generated picture-item binding as a RecyclerView holder whose item view is the
 * binding's root, so the adapter reaches child views through the binding field.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameArticlesPic2Binding;

public class GameArticlesPicHolder2 extends RecyclerView.ViewHolder {
    public GameArticlesPic2Binding gameArticlesPic2Binding;
    public GameArticlesPicHolder2(GameArticlesPic2Binding gameArticlesPic2Binding){
        super(gameArticlesPic2Binding.getRoot());
        this.gameArticlesPic2Binding = gameArticlesPic2Binding;
        initView(itemView);
    }

    /**
     * Empty hook run from the constructor; views are reached through the binding, not by lookup
     * here.
     */
    public void initView(View view){

    }
}

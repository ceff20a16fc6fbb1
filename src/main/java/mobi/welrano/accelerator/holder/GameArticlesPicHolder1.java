/*
 * Wraps a generated picture-item binding as a RecyclerView holder whose item view is the binding's
 * root, so the adapter reaches child views through the binding field.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameArticlesPic1Binding;

public class GameArticlesPicHolder1 extends RecyclerView.ViewHolder {
    public GameArticlesPic1Binding gameArticlesPic1Binding;
    public GameArticlesPicHolder1(GameArticlesPic1Binding gameArticlesPic1Binding){
        super(gameArticlesPic1Binding.getRoot());
        this.gameArticlesPic1Binding = gameArticlesPic1Binding;
        initView(itemView);
    }

    /**
     * Empty hook run from the constructor; views are reached through the binding, not by lookup
     * here.
     */
    public void initView(View view){

    }
}

/*
 * Wraps a generated tag-item binding as a RecyclerView holder whose item view is the binding's
 * root, so the adapter reaches child views through the binding field.
 */
package mobi.welrano.accelerator.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameArticlesTagBinding;

public class GameArticlesTagHolder extends RecyclerView.ViewHolder {
    public GameArticlesTagBinding gameArticlesTagBinding;
    public GameArticlesTagHolder(GameArticlesTagBinding gameArticlesTagBinding){
        super(gameArticlesTagBinding.getRoot());
        this.gameArticlesTagBinding = gameArticlesTagBinding;
        initView(itemView);
    }

    /**
     * Empty hook run from the constructor; views are reached through the binding, not by lookup
     * here.
     */
    public void initView(View view){

    }
}

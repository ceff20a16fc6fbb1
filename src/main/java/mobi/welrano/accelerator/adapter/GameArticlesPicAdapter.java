/*
 * Adapter for a game article's pictures, where each item is an image URL string. The image type
 * string given at construction picks one of two layouts for every row. Tapping a picture opens
 * PicActivity with the full URL list, the tapped index and that same image type.
 */
package mobi.welrano.accelerator.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.GameArticlesNativeActivity;
import mobi.welrano.accelerator.activity.PicActivity;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.adapter.listener.GameDetailPicListener;
import mobi.welrano.accelerator.databinding.GameArticlesPic1Binding;
import mobi.welrano.accelerator.databinding.GameArticlesPic2Binding;
import mobi.welrano.accelerator.holder.GameArticlesPicHolder1;
import mobi.welrano.accelerator.holder.GameArticlesPicHolder2;

public class GameArticlesPicAdapter extends BaseRecyclerAdapter {

    private GameArticlesNativeActivity gameArticlesNativeActivity;
    /**
     * A value of 1 selects the first picture layout. Any other value selects the second, including
     * the 0 left when the constructor receives an empty string.
     */
    private int imageType;

    public GameArticlesPicAdapter(GameArticlesNativeActivity gameArticlesNativeActivity,String imageType) {
        this.gameArticlesNativeActivity = gameArticlesNativeActivity;
        // A non-empty, non-numeric string makes parseInt throw out of the constructor.
        if(!TextUtils.isEmpty(imageType)) this.imageType = Integer.parseInt(imageType);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // viewType is ignored, so every row of a given adapter uses the same layout.
        if(1==imageType){
            GameArticlesPic1Binding gameArticlesPic1Binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_articles_pic1, parent, false);
            return new GameArticlesPicHolder1(gameArticlesPic1Binding);
        }else{
            GameArticlesPic2Binding gameArticlesPic2Binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.game_articles_pic2, parent, false);
            return new GameArticlesPicHolder2(gameArticlesPic2Binding);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object data) {

        if(holder instanceof GameArticlesPicHolder1) {
            GameArticlesPicHolder1 gameArticlesPicHolder1 = (GameArticlesPicHolder1) holder;
            gameArticlesPicHolder1.gameArticlesPic1Binding.setPicUrl((String) data);


            // Each bind creates a fresh listener tied to the host activity.
            gameArticlesPicHolder1.gameArticlesPic1Binding.setGameDetailPicListener(new GameDetailPicListener(gameArticlesNativeActivity));
            gameArticlesPicHolder1.gameArticlesPic1Binding.picImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the value captured when this row was bound.
                    GoPic(mDatas,position);
                }
            });
        }else if(holder instanceof  GameArticlesPicHolder2){

            GameArticlesPicHolder2 gameArticlesPicHolder2 = (GameArticlesPicHolder2) holder;
            gameArticlesPicHolder2.gameArticlesPic2Binding.setPicUrl((String) data);
            gameArticlesPicHolder2.gameArticlesPic2Binding.setGameDetailPicListener(new GameDetailPicListener(gameArticlesNativeActivity));
            gameArticlesPicHolder2.gameArticlesPic2Binding.picImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoPic(mDatas,position);
                }
            });
        }


    }

    /**
     * The parameter shadows the field; both callers pass the adapter's own mDatas.
     */
    private void GoPic(List<String> mDatas, int position) {
        try {

            Intent intent = new Intent(gameArticlesNativeActivity, PicActivity.class);
            // The cast requires the list to be an ArrayList at runtime. A failure here or in
            // startActivity is caught and printed, so the tap then does nothing.
            intent.putStringArrayListExtra("EXTRA_GAME_PIC_LIST", (ArrayList<String>) mDatas);
            intent.putExtra("EXTRA_GAME_PIC_CURRENT_POSITION", position);
            intent.putExtra("EXTRA_GAME_PIC_IMAGE_TYPE_SETTING", imageType);
            gameArticlesNativeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

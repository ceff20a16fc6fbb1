/*
 * Plays one game article's video in the player view at the top of the screen and shows a vertical
 * list of the article videos below it. Tapping an entry in the list switches the player to that
 * video. The article list and the starting index arrive as intent extras, with the list sent as a
 * JSON string. onCreate reads them into gameNewsBeanList and currentGameNewsBean before it builds
 * the list and the player, because both read those fields. The lifecycle overrides pause, resume
 * and release the single player view so that playback follows the activity.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.GameArticlesVideoAdapter;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.apiplus.api.response.GameNewsBean;
import mobi.welrano.accelerator.databinding.ActivityGameArticlesNativeVideoBinding;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.view.ExoPlayerControllerView;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

public class GameArticlesNativeVideoActivity extends AppCompatActivity {

    private String TAG = getClass().getName();
    private ActivityGameArticlesNativeVideoBinding mBindinding;
    private ArrayList<GameNewsBean> gameNewsBeanList;
    private GameNewsBean currentGameNewsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before initStateBar runs, because that method resizes barRl
        // through the binding.
        mBindinding = DataBindingUtil.setContentView(this,R.layout.activity_game_articles_native_video);
        initStateBar();
        // This must run before initAdapter and initExoPlayer, because they read the list and the
        // current bean that it sets.
        getData();
        initView();
        initAdapter();
        initExoPlayer();
    }

    private void initAdapter() {
        GameArticlesVideoAdapter gameArticlesVideoAdapter=new GameArticlesVideoAdapter();
        mBindinding.videoRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        mBindinding.videoRv.setAdapter(gameArticlesVideoAdapter);
        gameArticlesVideoAdapter.addDatas(gameNewsBeanList,true,true);
        gameArticlesVideoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item, List list) {
                // The tapped bean becomes the current one. The player is released first, so the
                // previous stream is dropped before the new URL is set and started.
                currentGameNewsBean = (GameNewsBean)item;
                mBindinding.gameTopVideo.release();
                mBindinding.gameTopVideo.setUrl(currentGameNewsBean.getVideoUrl());
                mBindinding.gameTopVideo.start();
            }
        });
    }

    private void initView() {

    }


    /**
     * On Lollipop and later, the content is laid out behind the translucent status and navigation
     * bars. barRl is then given the status bar's height, so the top bar content sits below the
     * system bar.
     */
    private void initStateBar() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = this.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        int statusBarHight = getStatusBarHeight();
        LogUtil.e("导航高度",""+statusBarHight);
        // getStatusBarHeight returns 0 when its lookup fails. In that case 72 pixels is used
        // instead, so the bar never collapses to zero height.
        if(statusBarHight==0){
            statusBarHight=72;
        }
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) mBindinding.barRl.getLayoutParams();
        layoutParams.height=statusBarHight;
        mBindinding.barRl.setLayoutParams(layoutParams);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. The field holds a
     * resource id, which getDimensionPixelSize turns into pixels for the current display. Any
     * failure, such as a missing class or field or refused access, is caught and printed, and 0 is
     * returned.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        int statusBarHeight=0;
        Object obj = null;
        Field field = null;
        int x = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;

    }

    private void initExoPlayer() {
        // The player is set up only when a current bean exists and its URL is non-empty. With no
        // bean or an empty URL, the view is left unconfigured and nothing plays.
        if(currentGameNewsBean !=null && !TextUtils.isEmpty(currentGameNewsBean.getVideoUrl())){
            // Playback uses the platform MediaPlayer through the library factory. The app's own
            // controller view is attached before start is called.
            mBindinding.gameTopVideo.setPlayerFactory(AndroidMediaPlayerFactory.create());
            mBindinding.gameTopVideo.setUrl(currentGameNewsBean.getVideoUrl());
            ExoPlayerControllerView exoPlayerControllerView=new ExoPlayerControllerView(this);
            exoPlayerControllerView.addDefaultControlComponent("",false);
            mBindinding.gameTopVideo.setVideoController(exoPlayerControllerView);
            mBindinding.gameTopVideo.start();
        }
    }

    private void getData() {
        try{
            Intent intent = getIntent();
            if (intent != null) {
                String gameNewsBeanListStr = intent.getStringExtra("EXTRA_GAME_NEW_BEAN_LIST");
                Gson gson=new Gson();
                gameNewsBeanList = JsonParser.parseString2List(gameNewsBeanListStr,GameNewsBean.class);

                // Defaults to 0, the first article, when the extra is missing.
                int gameNewsPosition = intent.getIntExtra("EXTRA_GAME_NEW_BEAN_POSITION", 0);

                // If the list is null or the position is outside it, get throws. The catch below
                // then leaves currentGameNewsBean null, so initExoPlayer skips playback.
                currentGameNewsBean = gameNewsBeanList.get(gameNewsPosition);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public and takes a View, which is the shape a layout onClick attribute uses. It only closes
     * the screen.
     */
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBindinding.gameTopVideo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBindinding.gameTopVideo.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing in onDestroy frees the player's stream once the screen is gone. The item click
        // also calls release before switching videos.
        mBindinding.gameTopVideo.release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. When it reports that it consumed the press, for
        // example by leaving full screen, the activity stays open.
        if (mBindinding.gameTopVideo.onBackPressed()) return;
        super.onBackPressed();
    }
}

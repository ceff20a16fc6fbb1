/*
 * Opens the native video article screen when a game news item is clicked, passing the whole news
 * list serialized as Gson JSON and the clicked position under two Intent extras.
 */
package mobi.welrano.accelerator.adapter.listener;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import mobi.welrano.accelerator.activity.GameArticlesNativeVideoActivity;
import mobi.welrano.accelerator.apiplus.api.response.GameNewsBean;

public class GameNewsListener {
    private Activity activity;

    public GameNewsListener(Activity activity) {
        this.activity = activity;
    }

    public void onGameNewsClick(List<GameNewsBean> gameNewsBeans, int position) {
        // With a null activity the click does nothing, and no Intent is built or started.
        if (activity != null) {
            Intent intent = new Intent(activity, GameArticlesNativeVideoActivity.class);
            intent.putExtra("EXTRA_GAME_NEW_BEAN_LIST", new Gson().toJson(gameNewsBeans));
            intent.putExtra("EXTRA_GAME_NEW_BEAN_POSITION", position);
            activity.startActivity(intent);
        }
    }
}

/*
 * Shows a finished-install screen for one game, with its icon and name, a button that closes the
 * screen and a button that hands the game to DolphinController.jumpBack. loadData looks the game
 * up by the game_id_ extra. initViews then fills the views from that game, or closes the screen
 * when no game matches. Both buttons report the same update_success event before acting.
 */
package mobi.welrano.accelerator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;

public class InstallSuccessActivty extends AppBaseActivity {
    private GamesManager.GameInfo2 game_info2_;

    private ImageView game_icon_img;
    private TextView game_name_tv;
    private TextView finish_tv;
    private TextView accgame_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An alpha of 0 with no view makes the status bar fully transparent, so the layout draws
        // underneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_install_success;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


        game_icon_img = (ImageView) findViewById(R.id.game_icon_img);
        game_name_tv = (TextView) findViewById(R.id.game_name_tv);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        accgame_tv = (TextView) findViewById(R.id.accgame_tv);


        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reporter.reportGameUpdata("update_success");
                finish();
            }
        });

        // game_info2_ must already be set by loadData. When the lookup found nothing, the screen
        // closes before the accelerate button is wired or any game data is shown.
        if (game_info2_ != null) {
            accgame_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Reporter.reportGameUpdata("update_success");
                    DolphinController.jumpBack(InstallSuccessActivty.this, game_info2_, null, -1, false);
                }
            });

            GlideUtil.showCircleImage(game_icon_img, game_info2_.icon);
            // Line breaks in the stored name are removed so it shows on one line, for example
            // "Game\nName" becomes "GameName".
            game_name_tv.setText(game_info2_.name.replace("\n", ""));
        } else {
            finish();
        }


    }

    @Override
    protected void loadData() {

        // A missing extra gives id 0, which goes to the lookup like any other id. When no game is
        // found, game_info2_ stays null.
        int game_id = getIntent().getIntExtra("game_id_", 0);
        game_info2_ = GamesManager.getInstance().getGameInfoWithGameId(game_id);

    }


    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
    }

    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a splash ad, either an image or a video read from a local file, and then opens
 * SpeedActivityPlus. onCreate takes the first cached screen ad, and initView picks the image or
 * video branch and records the ad as shown. A four second countdown with a skip button runs while
 * the ad is on screen. Every navigation goes through goSpeedActivity, which sets isJump so that
 * the timer and the error handler do not open the next screen again. Tapping the ad passes its
 * bean on to the next screen; skipping passes none.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.view.WelcomeVideoView;

public class WelcomeActivity extends FragmentActivity implements View.OnClickListener {
    private GetAdvertsResp.AdvertBean screenAdResp;
    private TextView skip_tv;
    private WelcomeVideoView welcomebg_videoview;
    private ImageView welcomebg_img;
    private LinearLayout welcomebg_ll;
    private boolean isJump = false;
    /**
     * Set on the first onPause and never reset, so together with isJump it marks a return to this
     * screen after navigating away.
     */
    private boolean isPaused = false;
    private CountDownTimer countDownTimer;
    private String mTag = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loadData();
        initView();
        setFullScreen();
    }

    protected void loadData() {
        // Only the first entry is used. With no usable ad the next screen opens at once,
        // screenAdResp stays null, and initView's getType call then throws into its catch block.
        List<GetAdvertsResp.AdvertBean> mAdList = CommonAdUtil.getAdList("ANROID_SCREENADVERT_AD", true);
        if (mAdList.size() > 0 && mAdList.get(0) != null) screenAdResp = mAdList.get(0);
        else goSpeedActivity(null);
    }

    private void initView() {

        skip_tv = findViewById(R.id.skip_tv);
        welcomebg_img = findViewById(R.id.welcomebg_img);
        welcomebg_videoview = findViewById(R.id.welcomebg_videoview);
        welcomebg_ll = findViewById(R.id.welcomebg_ll);

        skip_tv.setOnClickListener(this);
        welcomebg_img.setOnClickListener(this);
        welcomebg_ll.setOnClickListener(this);

        try {
            String Advert_Type = screenAdResp.getType();

            // A non-empty path plus a type of exactly "image" or "video" picks the branch;
            // anything else skips ahead. The ad is recorded as shown once its load method returns,
            // even if that method found no file.
            if ((!TextUtils.isEmpty(screenAdResp.getFilePah()) && Advert_Type.equals("image"))) {
                loadImage();
                SharedPreferencesUtils.setScreenAdShow(screenAdResp);
            } else if ((!TextUtils.isEmpty(screenAdResp.getFilePah()) && Advert_Type.equals("video"))) {
                loadVideo();
                SharedPreferencesUtils.setScreenAdShow(screenAdResp);
            } else {
                goSpeedActivity(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when loadData already navigated; isJump is then true, so the next
            // screen is not launched twice.
            if (!isJump) goSpeedActivity(null);
        }


    }

    /**
     * 倒计时
     */
    private void startCountDownTime() {
        skip_tv.setVisibility(View.VISIBLE);
        // Ticks once a second for 4000 ms; integer division shows whole seconds, e.g. 2600 ms
        // remaining reads as 2.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skip_tv.setText("跳过广告(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // A skip tap does not cancel the timer, so this check keeps onFinish from opening
                // the next screen a second time.
                if (!isJump)
                    goSpeedActivity(null);
                isJump = true;
            }
        }.start();
    }

    protected void setFullScreen() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning here after navigating, for instance with Back, forwards to the next screen
        // again instead of showing the splash.
        if (isJump && isPaused) goSpeedActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_tv:
                goSpeedActivity(null);
                UMengHelper.event(this, "2.0splash_skip");
                break;
            // Falls through, so a tap on the image or on the video overlay both hand the ad bean
            // to the next screen.
            case R.id.welcomebg_img:

            case R.id.welcomebg_ll:
                goSpeedActivity(screenAdResp);
                break;
        }
    }

    private void goSpeedActivity(GetAdvertsResp.AdvertBean advertBean) {
        Intent intent = new Intent(this, SpeedActivityPlus.class);
        if (advertBean != null) intent.putExtra("EXTRA_TARGET_ADVERT_BEAN",advertBean);
        startActivity(intent);
        isJump=true;
    }

    @Override
    protected void onDestroy() {
        // Stops onTick and onFinish from touching views or navigating after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }


    private void loadImage() {
        welcomebg_videoview.setVisibility(View.GONE);
        welcomebg_ll.setVisibility(View.GONE);
        welcomebg_img.setVisibility(View.VISIBLE);

        // The ad file must already be on disk; a missing file skips ahead without starting the
        // countdown.
        if (new File(screenAdResp.getFilePah()).exists()) {
            welcomebg_img.setImageDrawable(Drawable.createFromPath(screenAdResp.getFilePah()));
            startCountDownTime();
        } else {
            goSpeedActivity(null);
        }
    }

    private void loadVideo() {

        welcomebg_img.setVisibility(View.GONE);
        welcomebg_videoview.setVisibility(View.VISIBLE);
        // The clickable overlay is shown only for video, since the video view itself gets no click
        // listener here.
        welcomebg_ll.setVisibility(View.VISIBLE);

        File file = new File(screenAdResp.getFilePah());
        if (file.exists()) {
            welcomebg_videoview.setVideoPath(file.getAbsolutePath());
            welcomebg_videoview.requestFocus();
            welcomebg_videoview.start();

            startCountDownTime();
        } else {
            goSpeedActivity(null);
        }
    }

}

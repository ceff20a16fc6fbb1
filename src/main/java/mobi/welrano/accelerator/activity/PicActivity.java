/*
 * Full-screen picture viewer. The launching intent supplies a list of image addresses, the index
 * to open at and an image type, and the activity shows the pictures in a banner with a dot
 * indicator. An empty list closes the activity straight away.
 */
package mobi.welrano.accelerator.activity;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.databinding.ActivityGamePicBinding;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.view.customBanner2.GamePicAdapter;

public class PicActivity extends AppCompatActivity {
    private ActivityGamePicBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this,R.layout.activity_game_pic);
        ArrayList<String> pic_list = getIntent().getStringArrayListExtra("EXTRA_GAME_PIC_LIST");
        // Both ints default to 0, so a caller that sends only the list opens on the first picture
        // with type 0.
        int current_sel_position= getIntent().getIntExtra("EXTRA_GAME_PIC_CURRENT_POSITION",0);
        int image_type = getIntent().getIntExtra("EXTRA_GAME_PIC_IMAGE_TYPE_SETTING",0);
        showPicBanner(pic_list,current_sel_position,image_type);
    }

    /**
     * 展示游戏图片轮播，列表为空时关闭页面
     * @param msgNotice 图片地址列表
     * @param current_sel_position 当前选中位置
     * @param image_type 图片类型设置
     */
    private void showPicBanner(ArrayList<String> msgNotice,int current_sel_position,int image_type) {
        if(!ListUtil.isEmpty(msgNotice)) {
            // The looping banner keeps an extra page before the first real one, so list index n is
            // banner position n+1; index 0, for example, starts at position 1.
            mBinding.banner.setStartPosition(current_sel_position+1);
            final GamePicAdapter gamePicAdapter = new GamePicAdapter(this, msgNotice, image_type);
            mBinding.banner.setAdapter(gamePicAdapter);
            mBinding.banner.setIndicator(mBinding.indicator, false);
            IndicatorConfig config = mBinding.indicator.getIndicatorConfig();
            config.setNormalColor(getResources().getColor(R.color.white));
            config.setSelectedColor(getResources().getColor(R.color.color_30b0fe));
            config.setGravity(Gravity.CENTER_HORIZONTAL);
            // Height, dot width and spacing are all 10dp and the radius is 5dp, half the width, so
            // each dot is drawn as a 10dp circle: white normally, the accent colour when selected.
            config.setHeight((int) BannerUtils.dp2px(10));
            config.setNormalWidth((int) BannerUtils.dp2px(10));
            config.setIndicatorSpace((int) BannerUtils.dp2px(10));
            config.setSelectedWidth((int) BannerUtils.dp2px(10));
            mBinding.banner.setIndicatorRadius((int) BannerUtils.dp2px(5));
        }
        else{
            finish();
        }
    }

}

/*
 * Shows the about screen. The screen shows the app version beside the native core's version and
 * has rows that open two notice pages in WebViewActivity, copy an account name and launch WeChat,
 * open the website in a browser, and list market apps. All behaviour is set up in initViews;
 * loadData and the Activity-level onClick do nothing.
 */
package mobi.welrano.accelerator.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrano.www.DQAccelerator.DQAcceleratorJni;
import com.welrano.www.DQAccelerator.SystemResouseLimit;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.UIUtility;

public class AboutActivity extends AppBaseActivity implements View.OnClickListener{
    private Button mVersionButton;
    private ImageView back_img;
    private TextView version_code_tv;
    private LinearLayout version_code_ll,wx_ll,main_web_ll,common_ll;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setBarTitle("关于示例");
        mVersionButton = findViewById(R.id.version_bt);
        version_code_tv =findViewById(R.id.version_code_tv);
        version_code_ll =findViewById(R.id.version_code_ll);
        wx_ll =findViewById(R.id.wx_ll);
        main_web_ll =findViewById(R.id.main_web_ll);
        common_ll =findViewById(R.id.common_ll);

        mVersionButton.setText(AccelerateApplication.versionName);
        // NoAccGetCoreInfo fills the passed object. The label then reads
        // "versionName(core_version)", e.g. "2.1.0(3.4)".
        SystemResouseLimit SysReSouLimit = new SystemResouseLimit();
        DQAcceleratorJni.NoAccGetCoreInfo(SysReSouLimit);
        version_code_tv.setText(AccelerateApplication.versionName+"("+SysReSouLimit.core_version+")");

        final TextView userProvinceTv=findViewById(R.id.userprovince_tv);
        final TextView privateTv=findViewById(R.id.private_tv);
        // Both text links start WebViewActivity and pass the page address in the "url" extra.
        userProvinceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.accelerator.example/app/article/260-3-notice");
                startActivity(intent);
            }
        });
        privateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.accelerator.example/app/article/261-3-notice");
                startActivity(intent);
            }
        });

        version_code_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account name is copied to the clipboard before WeChat is opened, so it can
                // be pasted there. The toast tells the user the copy was made.
                ClipboardManager cmb = (ClipboardManager)getApplication().getSystemService(CLIPBOARD_SERVICE);
                cmb.setText("示例手游加速器");
                // createWXAPI needs the app identifier string registered with the WeChat SDK
                // before openWXApp can launch the app.
                IWXAPI apiSendAuth = WXAPIFactory.createWXAPI(AboutActivity.this,"WECHAT_APP_ID");
                apiSendAuth.openWXApp();
                UIUtility.showToastTopScreenDIY("已复制公众号\"示例手游加速器\"", 3000);
            }
        });
        main_web_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DolphinController.openBrowserUrl(AboutActivity.this, "https://www.accelerator.example/");
            }
        });
        common_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty market list the tap does nothing. Otherwise the list goes to
                // showMarket with a null first argument.
                ArrayList<AppManager.AppInfo> appList = AppManager.getInstance().getMarketApps();
                if(appList.size() <= 0){
                    return;
                }
                UIUtility.showMarket(null, AboutActivity.this,appList);
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Overrides the base class's toolbar colour for this screen.
     */
    @Override
    public Integer toolbarBackgroundColor(){
        return getResources().getColor(R.color.color_14203a);
    }
}

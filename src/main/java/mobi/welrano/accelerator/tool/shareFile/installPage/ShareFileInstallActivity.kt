/*
 * Shows a waiting page while a shared APK file is installed, and closes once the target package is
 * added. initData reads the package name and file path from the intent and starts the view model's
 * install one second later. The view model reports back only through installStatus, which the
 * observer turns into either the waiting animation (false) or the retry layout (true). onDestroy
 * deletes the file.
 */
package mobi.welrano.accelerator.tool.shareFile.installPage

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.event.PackageChangeEvent
import app.storage2.Logger
import com.gyf.immersionbar.ImmersionBar
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityShareFileInstallBinding
import mobi.welrano.accelerator.tool.shareFile.LowAndroidDialogShowEvent
import mobi.welrano.accelerator.v.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareFileInstallActivity :
    BaseActivity<ActivityShareFileInstallBinding, ShareFileInstallViewModel>() {

    /**
     * With an empty body the back key does not close this page; it closes through firstLayout, a
     * matching package-added event or missing extras.
     */
    override fun onBackPressed() {

    }

    override val binding by lazy {
        ActivityShareFileInstallBinding.inflate(layoutInflater)
    }

    override val viewModel by lazy {
        ViewModelProvider(this).get(ShareFileInstallViewModel::class.java)
    }

    override val isEventBusEnabled: Boolean = true

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.share_install_title_bar)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.bg_layout)
            .navigationBarColor(R.color.bg_layout)
            .init()
    }

    override fun observePageState() {
        super.observePageState()
        // true shows the tappable secondLayout and hides the animation and message; false does the
        // reverse.
        viewModel.installStatus.observe(this) {
            binding.secondLayout.visibility = if (it)
                View.VISIBLE
            else
                View.GONE
            binding.animationView.visibility = if (!it)
                View.VISIBLE
            else
                View.GONE
            binding.messageText.visibility = if (!it)
                View.VISIBLE
            else
                View.GONE
        }
    }

    /**
     * 初始化
     */
    override fun initView() {
        super.initView()
        binding.firstLayout.setOnClickListener {
            finish()
        }
    }

    /**
     * 初始化参数
     */
    override fun initData() {
        super.initData()
        viewModel.gamePackageName = intent.getStringExtra("gamePackageName")
        viewModel.apkPath = intent.getStringExtra("path")
        // A null or empty value in either extra ends the page before any install starts.
        if (viewModel.gamePackageName.isNullOrEmpty() || viewModel.apkPath.isNullOrEmpty()){
            finish()
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            viewModel.startInstall(this)
        }, 1000)

        // Retry: posting false brings back the animation, then the whole permission and install
        // flow runs again from the start.
        binding.secondLayout.setOnClickListener {
            viewModel.installStatus.postValue(false)
            viewModel.startInstall(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        com.blankj.utilcode.util.FileUtils.delete(viewModel.apkPath)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallStatusEvent(event: PackageChangeEvent) {
        Logger.debug("ShareFileInstallActivity installStatus:_${event.packageName} gamePackageName ${viewModel.gamePackageName}")
        // Only an ADDED change for exactly gamePackageName closes the page; other events are only
        // logged.
        if (event.changeType == PackageChangeEvent.ChangeType.ADDED) {
            if (event.packageName == viewModel.gamePackageName) {
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLowAndroidDialogShowEvent(event: LowAndroidDialogShowEvent) {
        viewModel.installStatus.postValue(true)
    }
}

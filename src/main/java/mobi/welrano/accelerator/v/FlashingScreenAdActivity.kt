/*
 * Shows a full-screen ad over the splash with a "跳过" countdown button, driven by three view-model
 * flows collected while the activity is created: the countdown number, a finished flag and the
 * image URI. Tapping the button area, or the finished flag turning true, both go through
 * navigateToNext. Tapping the image hands off to viewModel.redirect. On every resume the view
 * model is asked to finish if a redirect happened.
 */
package mobi.welrano.accelerator.v

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.databinding.ActivityFlashingScreenBinding
import mobi.welrano.accelerator.vm.FlashingScreenViewModel
import app.util.ViewUtils
import app.util.loadImage
import app.util.setDebouncedClickListener

// 广告闪屏页
class FlashingScreenAdActivity : BaseActivity<ActivityFlashingScreenBinding, FlashingScreenViewModel>() {

    override val binding by lazy { createBinding() }
    override val viewModel by lazy { createViewModel() }

    private fun createBinding() = ActivityFlashingScreenBinding.inflate(layoutInflater)
    private fun createViewModel() = ViewModelProvider(this)[FlashingScreenViewModel::class.java]

    /**
     * Back is swallowed, so the ad can only be left by skip, ad tap or the finished flag.
     */
    override fun onBackPressed() {
        // nop
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after the ad tap's redirect has taken the
        // user elsewhere.
        viewModel.finishIfRedirected()
    }

    private fun onSkipClick(view: View) {
        navigateToNext()
    }

    private fun onAdClick(view: View) {
        viewModel.redirect()
    }

    private fun navigateToNext() {
        // MainActivity is started only when globalBean holds no reference to one, so an existing
        // main screen is not launched a second time.
        if (App.instance.globalBean.mMainActivity == null) {
            ActivityUtils.startActivity(MainActivity::class.java)
        }
        finish()
        // The SplashActivity underneath is closed as well, so neither splash screen stays in the
        // back stack.
        ActivityUtils.finishActivity(SplashActivity::class.java)
    }

    override fun observePageState() {
        super.observePageState()

        // 倒数计时
        lifecycleScope.launchWhenCreated {
            viewModel.getCountDown().collect {
                binding.shapeTextView.text = "跳过$it"
            }
        }

        // 结束广告
        lifecycleScope.launchWhenCreated {
            viewModel.getFinished().collect {
                // False emissions are ignored; only true navigates.
                if (it) {
                    // 跳转
                    navigateToNext()
                }
            }
        }

        // 加载图片资源
        lifecycleScope.launchWhenCreated {
            viewModel.getResourceUri().collect {
                binding.imageView.loadImage(it, this@FlashingScreenAdActivity, this@FlashingScreenAdActivity::class.java.name)
            }
        }
    }

    override fun initView() {
        // 跳过按钮
        binding.bodyLayout.setDebouncedClickListener(block = ::onSkipClick)
        // 资源图片按钮
        binding.imageView.setDebouncedClickListener(block = ::onAdClick)
        // 设置跳过按钮位置到刘海下面
        val statusBarHeight = ViewUtils.getStatusBarHeight(this) + ViewUtils.dpToPx(this, 20f)
        // The top margin is already in pixels (status bar height plus 20dp converted), hence isDp
        // = false.
        ViewUtils.setViewMargins(this, binding.bodyLayout, t = statusBarHeight.toFloat(), isDp = false)
    }
}

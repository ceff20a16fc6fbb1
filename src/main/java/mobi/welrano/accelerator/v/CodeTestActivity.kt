/*
 * Builds a developer test screen made of one button per test action. initView registers each label
 * and click handler in an insertion-ordered map, and initData turns every map entry into a button
 * appended to codeLayout, so buttons appear in the order of the addButton calls. Most handlers
 * hand off at once to the view model, dialog helpers, routers or storage utilities. Two handlers
 * change persisted KeyValueStore entries, a skip flag and a test channel, under fixed string keys.
 * Google login runs on a UiThread background task, and only failures are reported, by toast.
 */
package mobi.welrano.accelerator.v

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.enums.PopupAnimation
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ToastUtils
import com.cy.necessaryview.shapeview.RecShapeButton
import app.util.AccelManager
import app.util.AppDialogs
import app.util.FastUpdateGameUtils
import app.util.FolderAccessManager
import app.util.JsonUtils
import app.util.PageRouter
import app.util.PushManager
import app.util.ToastHelper
import app.util.TranslateBall
import app.util2.LowAndroidDialog
import app.util2.XapkInstaller
import app.hook.DrataLorManager
import app.result.Result as DrataLorResult
import app.storage2.Logger
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.databinding.ActivityCodeTestBinding
import mobi.welrano.accelerator.dolphinspace.account.retryOnColdStartTimeout
import mobi.dalbemex.dolphinspace.ui.DolphinGameStartingDialog
import mobi.dalbemex.dolphinspace.ui.DolphinSpaceGuidePopup
import mobi.dalbemex.dolphinspace.ui.SpaceInstallUi
import mobi.welrano.accelerator.model.FastUpdateResponseModel
import mobi.welrano.accelerator.model.GameSuspendedWindowBean
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.tool.GameGuideImageFloatHelper
import mobi.welrano.accelerator.tool.adb.AdbHelper
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.gameTimerTool.GameTimerTool
import mobi.welrano.accelerator.vm.CodeTestViewModel
import mobi.welrano.accelerator.widget.PermissionHintPopup
import mobi.welrano.accelerator.widget.RewardAdDurationDetailsPopup
import mobi.welrano.accelerator.widget.RewardedVideoPopup
import com.lxj.xpopup.XPopup as PopupBuilder
import app.storage.StorageHelper
import app.storage.KeyValueStore
import app.util.DensityUtils
import app.util.UiThread
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Activity for the test screen, typed through BaseActivity to its generated view binding and
 * CodeTestViewModel; the buttons exist only after initData has run renderButtons over what
 * initView registered.
 */
class CodeTestActivity:BaseActivity<ActivityCodeTestBinding, CodeTestViewModel>() {
    /**
     * Inflated lazily on first access, so every later read returns the same binding and the same
     * view tree.
     */
    override val binding: ActivityCodeTestBinding by lazy { ActivityCodeTestBinding.inflate(layoutInflater)  }
    /**
     * ViewModelProvider(this) scopes the view model to this activity's ViewModelStore, so it
     * outlives configuration changes of the same screen.
     */
    override val viewModel: CodeTestViewModel by lazy { ViewModelProvider(this).get(CodeTestViewModel::class.java) }

    //按钮相关参数start------------------------------------------------
    private val buttonMap:LinkedHashMap<String,View.OnClickListener> by lazy { LinkedHashMap() }
    //按钮相关参数end--------------------------------------------------

    //三方账号登录,start-----------------------------------------------------------------------
    private val documentPicker = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) SpaceInstallUi.startInstall(this, uri)
    }

    /**
     * Runs the login start off the main thread and reports failure on the main thread; success is
     * silent because the login flow itself takes over the screen.
     */
    private fun launchGoogleLogin() {
        UiThread.execute(object : UiThread.SimpleTask<Result<Unit>>() {
            // runCatching turns both the thrown Failure and any other exception from the call into
            // a failed Result, so doInBackground itself does not throw.
            override fun doInBackground(): Result<Unit> = runCatching {
                // The bound reference evaluates getInstance().getLoginClient() once when it is
                // created, and retryOnColdStartTimeout receives beginLogin as a function to call;
                // a Success maps to Unit and a Failure is rethrown carrying its error message.
                when (val result = retryOnColdStartTimeout(DrataLorManager.getInstance().getLoginClient()::beginLogin)) {
                    is DrataLorResult.Success<*> -> Unit
                    is DrataLorResult.Failure -> throw IllegalStateException(result.error.message)
                }
            }

            // A null result is treated as a failure with its own message; for a failed Result the
            // exception is taken, and a null message becomes an empty suffix in the toast.
            override fun onSuccess(result: Result<Unit>?) {
                val e = result?.exceptionOrNull() ?: if (result == null) IllegalStateException("Google 登录拉起结果缺失") else null
                if (e != null) {
                    ToastHelper.showToast("打开谷歌登录失败：${e.message.orEmpty()}")
                }
            }
        })
    }
//三方账号登录,end-----------------------------------------------------------------------

    private fun addButton(btnString:String,onClickListener: View.OnClickListener){
        // Overwrites the listener when the label is already present; nothing is drawn here, only
        // recorded for renderButtons.
        buttonMap[btnString] = onClickListener
    }

    /**
     * Creates one RecShapeButton per registered label and appends it to codeLayout; the layout is
     * never cleared, so a second call would add a second copy of every button.
     */
    private fun renderButtons() {
        for (string in buttonMap.keys){
            val button = RecShapeButton(this)
            // Fixed width of 200dp converted to pixels, with height following the text; together
            // with single line and end ellipsis, labels too long for that width are cut with an
            // ellipsis.
            button.layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(200f),ViewGroup.LayoutParams.WRAP_CONTENT)
            val paddingVal = DensityUtils.dp2px(16f)
            button.setPadding(paddingVal,paddingVal,paddingVal,paddingVal)
            button.gravity = Gravity.CENTER
            button.text = string
            button.setSingleLine()
            button.ellipsize = TextUtils.TruncateAt.END
            // The listener is looked up by the same key being iterated, so it is always the one
            // registered for that label.
            button.setOnClickListener(buttonMap[string])
            binding.codeLayout.addView(button)
        }
    }

    /**
     * Sets up the title bar and registers every test button; the map must be filled here before
     * initData renders it.
     */
    override fun initView() {
        initTitleBar(binding.titleBar.titleView,binding.titleBar.backButton,true,binding.titleBar.titleText,"测试界面")

        //添加需要测试的按钮在这里start------------------------------------------------------------------------
        addButton("权限弹窗测试"){
            // The hint popup is shown only while the permission is missing. The request below
            // runs in either case.
            if (!AccelManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The popup is registered under its class name so the permission callback below
                // can find and dismiss it by the same key.
                CommonDialog.showDialog(PermissionHintPopup(this),PermissionHintPopup::class.java.name, true, false, false)
            }
            // Whatever the grant result, the callback dismisses the hint popup if one is
            // registered; when none was shown, getPopup yields null and nothing happens.
            AccelManager.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { _, _ ->
                CommonDialog.getPopup(PermissionHintPopup::class.java.name)?.let { popup ->
                    popup.dismiss()
                }
            }
        }
        addButton("空间引导弹窗"){
            DolphinSpaceGuidePopup.show(this)
        }
        addButton("打开谷歌登录"){
            launchGoogleLogin()
        }
        addButton("安装到空间"){
            documentPicker.launch(arrayOf("*/*"))
        }
        addButton("导入到空间"){
            SpaceInstallUi.showHostAppsDialog(this)
        }
        addButton("显示空间已安装应用"){
            SpaceInstallUi.showSpaceAppsDialog(this)
        }
        addButton("是否跳过空间游戏加速"){
            // Toggles the stored flag: an unset key reads as false, so the first tap stores true
            // and the toast reports the new state using the negation of the old one.
            val skipDolphinSpaceAcceleration = KeyValueStore.getBoolean(
                "KeySkipDolphinSpaceAcceleration",  false)
            // The key string must match the one read wherever this flag is consulted, since no
            // shared constant ties them together.
            KeyValueStore.put(
                "KeySkipDolphinSpaceAcceleration",  !skipDolphinSpaceAcceleration)
            ToastHelper.showToast("是否跳过空间游戏加速：${if (!skipDolphinSpaceAcceleration) "跳过" else "不跳过"}")
        }

        addButton("显示空间游戏启动中弹窗"){
            // The starting dialog is dismissed 15,000 ms later by a delayed task on the UI thread,
            // whether or not anything else closed it first.
            DolphinGameStartingDialog.show()
            UiThread.runOnUiThreadDelayed({
                DolphinGameStartingDialog.dismiss()
            }, 15_000)
        }
        addButton("切换是否跳过启动广告"){
            // Despite the label, this calls testBaseUrl on the view model; the handlers from here
            // to the next section pass the activity only where the view-model method takes one.
            viewModel.testBaseUrl()
        }
        addButton("文件下载测试"){
            viewModel.onClickDownload(this)
        }
        addButton("联系客服"){
            viewModel.openSupportChat()
        }
        addButton("微信支付"){
            viewModel.startWechatPay(this)
        }
        addButton("支付宝支付"){
            viewModel.startAliPay(this)
        }
        addButton("测试分享"){
            viewModel.testShareDialog(this)
        }
        addButton("极验证"){
            viewModel.startGeeTest(this)
        }
        addButton("一键登录"){
            viewModel.requestAli()
        }

        addButton("测速页"){
            viewModel.addSpeedTestNode()
        }
        addButton("测试打开网页"){
            viewModel.openLocalHtml()
        }
        addButton("显示设备唯一id"){
            viewModel.testOaid()
        }
        addButton("显示通用弹窗"){
            viewModel.commonDialog()
        }

        //挂后台弹窗
        addButton("挂后台弹窗"){
            // Delegates to accRemindLock in the view model; the label is the only indication of
            // which dialog appears.
            viewModel.accRemindLock()
        }

        //三方账号登录,start-----------------------------------------------------------------------
        addButton("三方注册成功弹窗"){
            // The generic onClick on the view model is what backs the third-party registration
            // success dialog test.
            viewModel.onClick()
        }
        //三方账号登录,end-----------------------------------------------------------------------

        addButton("跳转测试"){
            viewModel.testJump()
        }

        addButton("显示cookBar"){
            // The label names a cookie bar while the call is toast; the view model decides what is
            // actually shown.
            viewModel.toast()
        }

        //手机号相关start------------------------------------------------------
        addButton("手机号区号弹窗"){
            viewModel.showPhoneAreaCodeSelect(this)
        }
        addButton("谷歌三件套安装"){
            // The label concerns installing Google services, and the handler calls force on the
            // view model.
            viewModel.force()
        }
        //生成国家区域码
        addButton("生成国家区域码"){
            // Generates the country area code data through the view model; nothing is shown here
            // directly.
            viewModel.createAreaCode()
        }
        addButton("打开/关闭vConsole"){
            viewModel.showNativeVConsole()
        }
        //手机号相关end------------------------------------------------------

        addButton("试用会员领取弹窗"){
            viewModel.startThirdPartyRemind(this)
        }

        addButton("显示到期提醒tips"){
            viewModel.startThirdPartyRemind1()
        }

        addButton("打开miui网页"){
            viewModel.miuiWhitePush()
        }

        addButton("打开adb帮助页"){
            // Opens the help article URL supplied by AccelManager in the in-app web page router.
            PageRouter.openWebPage(AccelManager.getHelpArticleUrl())
        }

        addButton("显示遇到问题弹窗"){
            AccelManager.showCustomerServiceDialog()
        }

        addButton("显示SixFast引流弹窗"){
            viewModel.showOverseasDrainagePopup(this)
        }

        addButton("显示引导新用户首充弹窗"){
            // The same 10000 value is passed to showGuideNewVip here and to showPendant in the
            // next handler.
            AppDialogs.showGuideNewVip(this,10000)
        }

        addButton("引导新用户首充Float"){
            AccelManager.showPendant(this,10000)
        }
        addButton("显示免费加速时长弹框"){
            // The free time amount is passed as a Float, 5.0f.
            AppDialogs.showGetFreeTime(this, 5.0f)
        }

        addButton("显示没有会员弹窗"){
            // Only the activity is passed; every other parameter of showVipJoinDialog keeps its
            // default.
            AppDialogs.showVipJoinDialog(
                activity = this
            )
        }

        addButton("拷贝方案选择弹窗"){
            // SDK_INT is read once so both callbacks compare the same value; only R, S, S_V2 and
            // TIRAMISU send an event, and other versions fall through the when without reporting.
            val ver = Build.VERSION.SDK_INT
            FolderAccessManager.showCopyMethodDialog(
                context = this,
                onPlanA = {
                },
                onShowPopup = {
                    // 根据系统版本上报对应的点击事件
                    when (ver) {
                        Build.VERSION_CODES.R -> {  // Android 11

                            PushManager.postEvent("Android11_plana_click", null)
                        }
                        // Android 12 and 12L share one event name, so their clicks are counted
                        // together.
                        Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> {  // Android 12, Android 12L
                            PushManager.postEvent("Android12_plana_click", null)
                        }
                        Build.VERSION_CODES.TIRAMISU -> {  // Android 13
                            PushManager.postEvent("Android13_plana_click", null)

                        }
                    }
                },
                onPlanB = {
                    when (ver) {
                        // Plan B mirrors the popup mapping with its own event names, one per
                        // version group.
                        Build.VERSION_CODES.R -> {  // Android 11
                            PushManager.postEvent("Android11_planb_click", null)
                        }
                        Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> {  // Android 12, Android 12L
                            PushManager.postEvent("Android12_planb_click", null)
                        }
                        Build.VERSION_CODES.TIRAMISU -> {  // Android 13
                            PushManager.postEvent("Android13_planb_click", null)
                        }
                    }
                }
            )
        }

        addButton("android拷贝适配弹窗"){
            // Debug output in StorageHelper is switched on before the directory attempt so the
            // steps that follow are logged.
            StorageHelper.setDebugEnabled(true)
            // Both paths are built from the external storage root; cachePath is the cache
            // subdirectory of targetPath.
            val targetPath =  Environment.getExternalStorageDirectory().path+"/Android/data/com.renvatec.app.accelerator"
            val cachePath =  Environment.getExternalStorageDirectory().path+"/Android/data/com.renvatec.app.accelerator/cache"
            // Tries the app data directory first; its second callback repeats the same call on the
            // cache subdirectory, and its third goes to the adb route.
            AppDialogs.openTargetDirOrFallback(
                targetPath,
                {
                },
                {
                    AppDialogs.openTargetDirOrFallback(
                        cachePath,
                        {
                        },
                        {
                        },
                        {
                        }
                    )
                },
                {
                    // The adb route runs only on API 30 and above; on older versions this callback
                    // does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AdbHelper.checkAdbAndNext(this, {
                        },{
                            ToastHelper.showToast("TODO: adb开始拷贝")
                        })
                    }
                }
            )
        }

        addButton("File->DocumentFile拷贝测试"){
            // Seeds the app's external cache directory with test files so the copy below has
            // content to move.
            val source = File("${externalCacheDir!!.path}")
            // Both ranges are inclusive, so this writes 0.txt to 10.txt, 11 files, and the nested
            // loop adds 11 directories of 11 files each, 132 files in total.
            for (i in 0..10){
                val ff = File(source, "${i}.txt")
                // The append flag is true, so repeated taps append the text again rather than
                // replacing the file contents.
                FileIOUtils.writeFileFromString(ff,"测试$i",true)
            }
            for (i in 0..10){
                val subDir = File(source, "dir_$i")
                subDir.mkdirs()
                for (j in 0..10){
                    val ff = File(subDir, "${j}.txt")
                    FileIOUtils.writeFileFromString(ff,"测试$j",true)
                }
            }
            // A config with empty strings and zeros, built only because FastUpdateGameUtils
            // requires one in its constructor.
            val mm = FastUpdateResponseModel.FastUpdateConfigModel(
                base_path = "",
                file_download_address = "",
                file_md5 = "",
                file_size = 0,
                game_id = 0,
                is_all_update = 0,
                title_desc = "",
                title = "",
                game_version = ""
            )
            // The progress callback only logs the progress text, state and speed text; no UI is
            // updated.
            val helpe = FastUpdateGameUtils(this,"com.renvatec.app.accelerator",mm) { progressString, state, speedString ->
                Logger.d(
                    "FastUpdateGameUtils----->UI=====> progressString = $progressString, state = $state, speed = $speedString"
                )
            }
            // The copy starts only from inside the permission callback; arguments are a temp
            // directory under external storage, the seeded cache path as source and a nested cache
            // path as destination.
            helpe.requestStoragePermission {
                helpe.copyUnzipped(
                    File(Environment.getExternalStorageDirectory().path+"/temp"),
                    "${externalCacheDir!!.path}",
                    Environment.getExternalStorageDirectory().path+"/Android/data/com.renvatec.app.accelerator/cache/aaa/bbb/ccc"
                )
            }
        }

        addButton("miui弹窗"){

            val listener = object :LowAndroidDialog.OnCloseListener {
                override fun onClose() {
                }

            }
            val buttonListener = object :LowAndroidDialog.ButtonListener{
                override fun onFirstAction(type: Int) {
                }
                override fun onSecondAction(type: Int) {
                }
                override fun onThirdAction(type: Int) {
                }
            }
            // The dialog is shown with type 1 and the two listener objects above, whose callbacks
            // do nothing.
            XapkInstaller.showLowAndroidDialog(
                this,
                1,
                listener,
                buttonListener
            )
        }
        addButton("打开或关闭翻译球") {
            // Flips the translate ball between shown and hidden on each tap through its shared
            // instance.
            TranslateBall.instance.toggle()
        }
        addButton("游戏指南图片悬浮助手") {
            // The embedded JSON is parsed into GameSuspendedWindowBean and the first window_data
            // of the first window_list entry is taken; a null bean or null list along the chain
            // leaves windowData null.
            val windowData = JsonUtils.fromJson(
                "{\"window_list\":[{\"window_data\":[{\"redirect_text\":\"\u8df3\u8f6c\u5916\u90e8\",\"window_desc\":\"\u63cf\u8ff0....\",\"window_type\":\"translate_img\",\"menu_data\":[{\"menu_name\":\"\u952e\u4f4d\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"\u9762\u677f\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u9762\u677f.png\",\"menu_children\":[]},{\"menu_name\":\"\u961f\u4f0d(\u9ed8\u8ba4)\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u961f\u4f0d\uff08\u9ed8\u8ba4\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u961f\u4f0d\uff08\u884c\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u961f\u4f0d\uff08\u884c\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u961f\u4f0d\uff08\u65b9\u5f62\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u961f\u4f0d\uff08\u65b9\u5f62\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u961f\u4f0d\uff08\u5217\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u961f\u4f0d\uff08\u5217\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u8db4\uff08\u8e72\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u8e72\uff08\u8db4\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u8170\u5c04\u5f00\u706b\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u8170\u5c04\u5f00\u706b.png\",\"menu_children\":[]},{\"menu_name\":\"\u79fb\u52a8\u6447\u6746\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u79fb\u52a8\u6447\u6746.png\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\uff08\u7ecf\u5178\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\uff08\u7ecf\u5178\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\uff08\u7b80\u6613\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\uff08\u7b80\u6613\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\uff08\u624b\u52bf\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\uff08\u624b\u52bf\uff09.png\",\"menu_children\":[]},{\"menu_name\":\"\u6a21\u5f0f\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6a21\u5f0f.png\",\"menu_children\":[]},{\"menu_name\":\"\u6295\u63b7\u72692\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6295\u63b7\u72692.png\",\"menu_children\":[]},{\"menu_name\":\"\u6295\u63b7\u7269\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6295\u63b7\u7269.png\",\"menu_children\":[]},{\"menu_name\":\"\u5f00\u955c\u5f00\u706b\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5f00\u955c\u5f00\u706b.png\",\"menu_children\":[]},{\"menu_name\":\"\u5f00\u955c\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5f00\u955c.png\",\"menu_children\":[]},{\"menu_name\":\"\u5730\u56fe\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5730\u56fe.png\",\"menu_children\":[]},{\"menu_name\":\"\u5408\u7ea6\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5408\u7ea6.png\",\"menu_children\":[]}]},{\"menu_name\":\"\u8bbe\u7f6e\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"\u753b\u9762\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u753b\u9762.png\",\"menu_children\":[]},{\"menu_name\":\"\u952e\u4f4d\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u952e\u4f4d.PNG\",\"menu_children\":[]},{\"menu_name\":\"\u952e\u4f4d2\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u952e\u4f4d2.PNG\",\"menu_children\":[]},{\"menu_name\":\"\u5c40\u5185\u754c\u9762\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5c40\u5185\u754c\u9762.png\",\"menu_children\":[]},{\"menu_name\":\"\u7075\u654f\u5ea6\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7075\u654f\u5ea6.PNG\",\"menu_children\":[]},{\"menu_name\":\"\u9640\u87ba\u4eea\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u9640\u87ba\u4eea.JPG\",\"menu_children\":[]},{\"menu_name\":\"\u6e38\u620f\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6e38\u620f.jpg\",\"menu_children\":[]}]},{\"menu_name\":\"\u6b66\u5668\u76f8\u5173\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"\u914d\u4ef6\u5c5e\u6027\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\u76f8\u5173_\u914d\u4ef6\u5c5e\u6027.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\u89e3\u9501\u6761\u4ef6\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\u76f8\u5173_\u6b66\u5668\u89e3\u9501\u6761\u4ef6.JPG\",\"menu_children\":[]}]},{\"menu_name\":\"\u67aa\u5320\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"processe\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/processed.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u914d\u4ef6\u69fd\u4f4d\u540d\u79f0\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u914d\u4ef6\u69fd\u4f4d\u540d\u79f0.png\",\"menu_children\":[]},{\"menu_name\":\"\u914d\u4ef6\u89e3\u9501\u7b49\u7ea7\u8fdb\u5ea6\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u914d\u4ef6\u89e3\u9501\u7b49\u7ea7\u8fdb\u5ea6.png\",\"menu_children\":[]},{\"menu_name\":\"\u914d\u4ef6\u5c5e\u6027\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u914d\u4ef6\u5c5e\u6027.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u914d\u4ef6\u5c5e\u6027\u53ca\u5176\u5bf9\u6b66\u5668\u5c5e\u6027\u7684\u5f71\u54cd\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u914d\u4ef6\u5c5e\u6027\u53ca\u5176\u5bf9\u6b66\u5668\u5c5e\u6027\u7684\u5f71\u54cd.png\",\"menu_children\":[]},{\"menu_name\":\"\u7279\u957f\u53051\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7279\u957f\u53051.png\",\"menu_children\":[]},{\"menu_name\":\"\u7279\u4ea7\u53052\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7279\u957f\u53052.png\",\"menu_children\":[]},{\"menu_name\":\"\u7279\u957f\u53053\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7279\u957f\u53053.png\",\"menu_children\":[]},{\"menu_name\":\"\u7279\u957f\u53054\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7279\u957f\u53054.png\",\"menu_children\":[]},{\"menu_name\":\"\u7279\u957f\u53057\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u7279\u957f\u53055.png\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\u89e3\u9501\u6761\u4ef6\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\u89e3\u9501\u6761\u4ef6.JPG\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\u8ff7\u5f69\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\u8ff7\u5f69.png\",\"menu_children\":[]},{\"menu_name\":\"\u6b66\u5668\u5916\u89c2\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6b66\u5668\u5916\u89c2.png\",\"menu_children\":[]},{\"menu_name\":\"\u6218\u672f\u9053\u5177\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6218\u672f\u9053\u5177.png\",\"menu_children\":[]},{\"menu_name\":\"\u81f4\u547d\u9053\u5177\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u81f4\u547d\u9053\u5177.jpg\",\"menu_children\":[]}]},{\"menu_name\":\"\u81ea\u52a8\u5316\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"\u81ea\u52a8\u5316\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u81ea\u52a8\u5316.PNG\",\"menu_children\":[]}]},{\"menu_name\":\"\u4e3b\u8981\u90e8\u5206\",\"menu_detail_img\":\"\",\"menu_children\":[{\"menu_name\":\"\u6218\u5907\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u6218\u5907.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u4eba\u7269\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u4eba\u7269.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u5927\u5385\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5927\u5385.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u8d26\u6237\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u8d26\u6237.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u5730\u56fe\uff08\u6a21\u5f0f\uff09\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5730\u56fe\uff08\u6a21\u5f0f\uff09.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u5546\u5e97\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u5546\u5e97.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u8bbe\u7f6e\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u8bbe\u7f6e.jpg\",\"menu_children\":[]},{\"menu_name\":\"\u83dc\u5355\",\"menu_detail_img\":\"https://img.example/2024_1_29/pic/\u83dc\u5355.jpg\",\"menu_children\":[]}]}],\"redirect_way\":\"EXTERNAL_WEB\",\"pay_limit\":0,\"login_limit\":0,\"window_name\":\"COD\u60ac\u7a97\",\"window_id\":1,\"redirect_content\":\"https://www.baidu.com\"}],\"game_id\":512}]}",
                GameSuspendedWindowBean::class.java
            )?.window_list?.get(0)?.window_data?.get(0)
            // When parsing yields no window data, nothing is shown.
            if (windowData != null) {
                GameGuideImageFloatHelper.instance.showBall(this, 1, windowData){

                }
            }
        }

        addButton("显示激励视频") {
            // The fourth argument is a small JSON object with game_id and zone_id, both 123, built
            // by string concatenation with newlines between fields.
            RewardedVideoPopup.show(
                1,
                this,
                "YOUR_PLACEMENT_ID",
                "{" +
                        "\n\"game_id\": 123," +
                        "\n\"zone_id\": 123" +
                        "\n}"

            ){

            }
        }

        addButton("激励广告时长详情弹窗") {
            // Builds six rules: i from 1 to 6 gives labels "+10分钟" through "+60分钟" and values
            // 2i-1, that is 1, 3, 5, 7, 9 and 11.
            val list = mutableListOf<RewardAdStrategyBean.StrategyRule>()
            for (i in 1..6) {
                list.add(RewardAdStrategyBean.StrategyRule("+${i*10}分钟",i*2-1))
            }
            // Passes 3 and a 40 minute duration converted to milliseconds, 2,400,000, along with
            // the six rules and two empty callbacks.
            RewardAdDurationDetailsPopup.show(
                1,
                this,
                "YOUR_PLACEMENT_ID",
                "{" +
                        "\n\"game_id\": 123," +
                        "\n\"zone_id\": 123" +
                        "\n}",
                3,
                TimeUnit.MINUTES.toMillis(40),
                list,
                {},
                {}
            )
        }

        addButton("计时器测试") {
            // A new GameTimerTool is created on each tap, so no timer state is shared between
            // taps.
            GameTimerTool().setTimerVisible(this, true, 3, null)
        }
        addButton("测试内部浏览器跳转网页") {
            // The typed text goes straight to openWebPage with no check, so whatever the router
            // accepts is opened.
            PopupBuilder.Builder(this)
                .asInputConfirm("请输入网址", "", ""){ text->
                    PageRouter.openWebPage(text)
                }
                .show()
        }
        addButton("跳转小程序") {
            // The deep link already carries percent-encoded query values, so Uri.parse keeps them
            // encoded until the router reads them.
            val str = "dolphin://com.xg.push/main?type=dolphin://wx_mini_program&android_wx_program_original_id=gh_placeholder&android_wx_program_path=%3Fadv_id%3D5000701%26iosadv_id%3D6000701&ios_wx_program_original_id=gh_placeholder&ios_wx_program_path=%3Fadv_id%3D5000701%26iosadv_id%3D6000701"
            // The full link is shown in a long toast before routing so the tester can see exactly
            // what was opened.
            ToastHelper.showLongToast(str)
            PageRouter.jumpToUri(this,Uri.parse(str))
        }
        addButton("修改默认渠道") {

            // Reads the stored test channel with a cast to String?; a missing key gives null, and
            // any non-blank value marks the prompt as already configured.
            val testChannelValue= KeyValueStore.get(
                "KeyTestChannelVal") as String?
            PopupBuilder
                .Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asInputConfirm("输入测试渠道(${if (!testChannelValue.isNullOrBlank()) "已" else "未"}配置):","当前渠道:${AppConfig.brandName}", null){ channel ->
                    CommonDialog.show(
                        CommonDialog(
                            SpannableString((if (!channel.isNullOrBlank()) "输入的渠道为:$channel" else "准备删除测试渠道")+",保存后重启生效!"),
                            btnConfirmString = "保存",
                            btnDisableString = "放弃",
                            confirmCallback = { _ ->
                                if(!channel.isNullOrBlank()){
                                    // A non-blank channel is stored under the same key read above;
                                    // the message says it applies only after the app restarts.
                                    KeyValueStore.put(
                                        "KeyTestChannelVal",
                                        channel
                                    )
                                    ToastUtils.showShort("保存成功,请重启应用!")
                                }
                                else{
                                    // A blank or null input removes the key instead, clearing any
                                    // configured test channel.
                                    KeyValueStore.remove("KeyTestChannelVal")
                                    ToastUtils.showShort("删除成功,请重启应用!")
                                }

                            }
                        )
                    )
                }.show()
        }

    }


    /**
     * Renders the buttons registered in initView; any addButton call made after this point would
     * not appear.
     */
    override fun initData() {
        renderButtons()
    }

}

/*
 * Turns JSON share requests into Umeng share actions and saves images to local files, either on
 * their own or ahead of a share. dispatchShareRequest sends a request with platform -1 to the
 * share dialog through shareWithParams and parseShareParams, which keep the parsed JSON in
 * shareParams. Any other request goes to parseShareRequest, which calls share2. For shareType 3,
 * the image is first saved through saveImageFromJson: a worker thread checks the JSON, the UI
 * thread asks for storage permission, and saveImage decodes or downloads the file and hands it, or
 * null on the failure paths here, to a callback. The sharing flag is set when a share is launched
 * and cleared on error or cancel.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.tencent.tauth.Tencent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.JSToAndroidShareModel
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.widget.PermissionHintPopup
import org.json.JSONObject
import app.util.UiThread
import java.io.File

/**
 * 分享助手类，负责处理应用内分享、图片保存等相关逻辑
 */
class ShareHelper(private val activity: Activity) {

    // 分享参数
    private var shareParams: JSONObject? = null
    // 分享状态
    private var sharing = false
    // 分享监听
    private var shareListener: UMShareListener? = null

    /**
     * Runs once per instance, before any share can start, and registers keys and a FileProvider
     * authority for each platform. The authority is the package name plus ".fileprovider", so a
     * package a.b gives a.b.fileprovider.
     */
    init {
        // 配置分享平台信息
        PlatformConfig.setWeixin(AppConfig.wechatKey, "");
        PlatformConfig.setWXFileProvider(activity.packageName + ".fileprovider");

        // QQ空间
        PlatformConfig.setQQZone(AppConfig.qqAppId, AppConfig.qqSecret);
        PlatformConfig.setQQFileProvider(activity.packageName + ".fileprovider");
        Tencent.setIsPermissionGranted(true);

        // 新浪微博
        PlatformConfig.setSinaWeibo(AppConfig.sinaKey, AppConfig.sinaSecret, "http://www.share-callback.example");
        PlatformConfig.setSinaFileProvider(activity.packageName + ".fileprovider");
    }

    /**
     * 保存图片
     */
    private fun saveImage(jsonObject: JSONObject, tmpImgUrl: String, isOnlySave: Boolean, saveCallback: ((File?) -> Unit)?) {
        // A missing isBase64 key counts as false, so the URL path is the default.
        val isBase64 = jsonObject.has("isBase64") && jsonObject.getBoolean("isBase64")
        var imgUrl = if (isBase64) {
            // Only this exact PNG data-URL prefix is removed; what remains is passed to
            // Base64.decode as the payload.
            tmpImgUrl.replace("data:image/png;base64,", "", false)
        } else tmpImgUrl
        // A Base64 image gets a fixed base name plus imgSuffix, so imgSuffix "jpg" gives
        // "shareBase64Img.jpg"; without imgSuffix the name ends in a bare dot.
        val fileName = if (isBase64) {
            "shareBase64Img." + (if (jsonObject.has("imgSuffix")) jsonObject.getString("imgSuffix") else "")
        } else {
            // A URL image keeps the text after its last slash, so ".../img/pic.png" gives
            // "pic.png". Kotlin's split keeps trailing empty parts, so a URL ending in "/" gives
            // an empty name.
            val ary = tmpImgUrl.split("/".toRegex()).toTypedArray()
            ary[ary.size - 1]
        }

        Logger.d("====Sam======saveImage====>isBase64:" + isBase64 + "==>fileName:" + fileName)
        try {
            if (isBase64) {
                // The Base64 path decodes the bytes, turns them into a Bitmap and has FileSaver
                // write it at quality 100; the result goes through onImageSaved.
                FileSaver.saveBytes(
                    com.blankj.utilcode.util.ImageUtils.bytes2Bitmap(Base64.decode(imgUrl, Base64.DEFAULT)),
                    activity, fileName, null, 100
                ) { file -> onImageSaved(saveCallback, isOnlySave, file) }
            } else {
                // The URL path waits on Glide's downloadOnly(...).get() for the original-size
                // file, then FileSaver stores a copy under fileName.
                FileSaver.saveFile(
                    Glide.with(activity).load(imgUrl).downloadOnly(
                        Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL
                    ).get(),
                    activity, fileName, null
                ) { file -> onDownloadSaved(saveCallback, isOnlySave, file) }
            }
        } catch (e: Exception) {
            // Decode, download and save errors from both branches all end here.
            Logger.d("====Sam======saveImage===Exception=>" + e.message);

            // The toast is posted to the UI thread, but the callback below runs on the current
            // thread. A null file still lets a waiting share go on; share2 then falls back to the
            // logo image.
            UiThread.post { showSaveFailedToast(isOnlySave) }
            saveCallback?.invoke(null)
        }
    }

    /**
     * 发生分享，使用Umeng分享组件
     */
    private fun share2(
        platform: Int,
        shareType: Int?,
        shareImg: String?,
        shareLink: String?,
        title: String?,
        desc: String?
    ) {
        // Builds media from shareType (1 or 3 for an image, 2 for a web link), picks a target from
        // platform, then starts the share. Every early exit except platform 0 shows a toast, and
        // any exception is logged and reported as a generic share error.
        try {
            Logger.d("===Sam======分享开始==>platform:$platform==>shareType:$shareType==>shareImg:$shareImg==>shareLink:$shareLink==>title:$title==>desc:$desc")

            // 复制链接
            if (platform == 0) {
                // Platform 0 skips the media and app checks and shares plain text, with null title
                // or link replaced by empty strings.
                AppHelper.shareText(activity, title ?: "", shareLink ?: "")
                return
            }

            // Each call replaces the listener. Only error and cancel reset sharing; the start and
            // result callbacks leave it true.
            shareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {

                }

                override fun onResult(platform: SHARE_MEDIA?) {

                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    sharing = false
                    Logger.d("分享失败:" + platform.name + "===>" + t.message)
                    ToastHelper.showToast("分享失败")
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    sharing = false
                    Logger.d("分享取消===>" + platform.name)
                }
            }

            var umMedia: BaseMediaObject? = null

            if (shareType == 1 || shareType == 3) {
                // The literal "ShareLogoImg", null or a blank string all choose the bundled
                // share_logo drawable.
                umMedia = if ("ShareLogoImg" == shareImg || shareImg == null || shareImg.isBlank()) {
                    UMImage(activity, R.drawable.share_logo)
                } else {
                    // Type 1 passes the string to UMImage as is. Type 3 wraps it in a File,
                    // because parseShareRequest passes a local absolute path for that type.
                    if (shareType != 3) {
                        UMImage(activity, shareImg)
                    } else {
                        UMImage(activity, File(shareImg))
                    }
                }
                // The image serves as its own thumbnail, and the next two lines set scaling with
                // PNG output for compression.
                umMedia.setThumb(umMedia)
                // 压缩格式设置
                umMedia.compressStyle = UMImage.CompressStyle.SCALE
                umMedia.compressFormat = Bitmap.CompressFormat.PNG
            } else if (shareType == 2) {
                // Link shares use the same logo fallback for the thumbnail, but never wrap the
                // image in a File.
                umMedia = UMWeb(shareLink)
                umMedia.setTitle(title)
                umMedia.setThumb(
                    if ("ShareLogoImg" == shareImg || shareImg == null || shareImg.isBlank()) {
                        UMImage(activity, R.drawable.share_logo)
                    } else {
                        UMImage(activity, shareImg)
                    }
                )
                umMedia.setDescription(desc)
            }
            // Any shareType other than 1, 2 or 3, including null, leaves umMedia null and stops
            // here.
            if (umMedia == null) {
                Logger.d("===Sam======分享取消,shareType匹配失败,shareType:$shareType")
                ToastHelper.showToast("类型为空,分享失败")
                return
            }

            var shareAction: ShareAction? = null
            // Platforms map as 1 WeChat chat, 2 WeChat Moments, 3 QQ, 4 QZone and 5 Weibo. Each
            // one needs its app installed. Any other value leaves shareAction null.
            when (platform) {
                1 -> {
                    if (!AppHelper.isPackageInstalled("com.tencent.mm", App.getContext())) {
                        ToastHelper.showToast("请先安装微信")
                        return
                    }
                    shareAction = ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                }

                2 -> {
                    if (!AppHelper.isPackageInstalled("com.tencent.mm", App.getContext())) {
                        ToastHelper.showToast("请先安装微信")
                        return
                    }
                    shareAction = ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                }

                3 -> {
                    if (!AppHelper.isPackageInstalled("com.tencent.mobileqq", App.getContext())) {
                        ToastHelper.showToast("请先安装QQ")
                        return
                    }
                    shareAction = ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                }

                // QZone uses the same QQ package check as case 3.
                4 -> {
                    if (!AppHelper.isPackageInstalled("com.tencent.mobileqq", App.getContext())) {
                        ToastHelper.showToast("请先安装QQ")
                        return
                    }
                    shareAction = ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                }

                5 -> {
                    if (!AppHelper.isPackageInstalled("com.sina.weibo", App.getContext())) {
                        ToastHelper.showToast("请先安装微博")
                        return
                    }
                    shareAction = ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                }
            }

            // Reached for a platform outside 0 to 5, for example 6 or -1.
            if (shareAction == null) {
                Logger.d("===Sam======分享取消,platform匹配失败,platform:$platform")
                ToastHelper.showToast("平台为空,分享失败")
                return
            }
            // shareType is the same value checked when the media was built, so types 1 and 3
            // always hold a UMImage and type 2 a UMWeb, and the casts match. sharing is set only
            // after share() returns without throwing.
            if (shareType == 1 || shareType == 3) {
                shareAction.withMedia(umMedia as UMImage?)
                    .setCallback(shareListener)
                    .share()
                sharing = true
            } else if (shareType == 2) {
                shareAction.withMedia(umMedia as UMWeb?)
                    .setCallback(shareListener)
                    .share()
                sharing = true
            }
        } catch (e: Exception) {
            logException(e)
            ToastHelper.showToast("分享异常")
        }
    }

    /**
     * 解析分享参数并显示分享对话框
     */
    fun shareWithParams(paramJson: String? = null) {
        // Without a string, the dialog gets whatever shareParams holds from an earlier parse. With
        // one, shareParams is replaced, or set to null if parsing fails, and the dialog opens in
        // both cases.
        if (paramJson != null) {
            parseShareParams(paramJson)
        }
        // 显示分享对话框
        AppDialogs.showShareDialog(this, shareParams)
    }

    /**
     * Only a JSON object whose platform is exactly -1 opens the dialog. For example,
     * {"platform":-1,"shareType":2} shows the dialog, while {"platform":1,...}, a missing platform
     * or unparsable JSON shares directly.
     */
    fun dispatchShareRequest(paramJson: String?) {
        val json = JsonUtils.toJsonObject(paramJson)
        try {
            if (json == null || !json.has("platform") || -1 != json.getInt("platform")) {
                parseShareRequest(paramJson)
            } else {
                shareWithParams(paramJson)
            }
        } catch (e: Exception) {
            // A platform value that getInt cannot read also falls back to the direct share.
            logException(e)
            parseShareRequest(paramJson)
        }
    }

    /**
     * share2 收到开始分享请求
     */
    fun parseShareRequest(paramJson: String?) {
        Logger.log("===Sam======分享parseStartShareRequest $paramJson");
        // A null or empty string stops before any parsing and shows a parameter error toast.
        if (paramJson == null || paramJson.length == 0) {
            Logger.d("===Sam======分享取消,paramJson为空");
            ToastHelper.showToast("参数为空,分享失败");
            return;
        }
        // A null result means the JSON could not be mapped to the model.
        val jsToAndroidShareModel = JsonUtils.fromJson2(paramJson, JSToAndroidShareModel::class.java) as JSToAndroidShareModel?
        Logger.log("===Sam======分享jsToAndroidShareModel $jsToAndroidShareModel");
        if (jsToAndroidShareModel == null) {
            Logger.d("===Sam======分享取消,paramJson转出对象为空");
            ToastHelper.showToast("模型为空,分享失败");
            return;
        }
        // For type 3, the image is saved to a file first and then shared by its absolute path. The
        // built JSON always sets isBase64 true and uses showType as the file suffix, so shareImg
        // is treated as Base64 data.
        if (jsToAndroidShareModel.shareType == 3) {
            //先保存url到本地，再拿本地的地址重新分享
            val imageParamJson =
                "{\"imageUrl\":\"" + jsToAndroidShareModel.shareImg + "\", \"imgSuffix\": \"" + jsToAndroidShareModel.showType + "\", \"isBase64\": true}";
            // isOnlySave false selects the share wording for any toast. The callback runs once the
            // save finishes or fails, and a null file leads share2 to the logo.
            saveImageFromJson(imageParamJson, false) { file ->
                share2(
                    jsToAndroidShareModel.platform,
                    jsToAndroidShareModel.shareType,
                    file?.absolutePath,
                    jsToAndroidShareModel.shareLink,
                    jsToAndroidShareModel.title,
                    jsToAndroidShareModel.desc
                )
            }
        } else {
            //分享url图片
            share2(
                jsToAndroidShareModel.platform,
                jsToAndroidShareModel.shareType,
                jsToAndroidShareModel.shareImg,
                jsToAndroidShareModel.shareLink,
                jsToAndroidShareModel.title,
                jsToAndroidShareModel.desc
            )
        }
    }

    /**
     * 解析分享参数
     */
    fun parseShareParams(paramJson: String?): Boolean {
        // Cleared first, so a failed parse never leaves an older request for the dialog.
        shareParams = null
        if (paramJson == null || paramJson.length == 0) {
            ToastHelper.showToast("分享解析取消,paramJson为空")
            return false
        }
        val json = JsonUtils.toJsonObject(paramJson)
        if (json == null || !json.has("shareType")) {
            ToastHelper.showToast("分享解析取消,paramJson转出对象为空")
            return false
        }
        // The value must be 1, 2 or 3, the same shareType values that share2 can build media for.
        val type = json.getInt("shareType")
        if (1 != type && 2 != type && 3 != type) {
            ToastHelper.showToast("分享解析取消,platform类型不匹配")
            return false
        }
        shareParams = json
        return true
    }

    /**
     * 保存图片，从JSON字符串中提取参数
     */
    @SuppressLint("CheckResult")
    fun saveImageFromJson(jsonParam: String, isOnlySave: Boolean, saveCallback: ((File?) -> Unit)? = null) {
        // Only the JSON check runs on the new thread. The permission request and dialogs are
        // posted to the UI thread, and every failure shows a toast and calls the callback with
        // null.
        Logger.d("===Sam======saveImageFun Start===>jsonParam:$jsonParam")
        Thread {
            val jsp = JsonUtils.toJsonObject(jsonParam)
            // Missing or unparsable JSON, or a missing imageUrl key, stops the save.
            if (jsp == null || !jsp.has("imageUrl")) {
                UiThread.post { showEmptyInfoToast(isOnlySave) }
                saveCallback?.invoke(null)
                return@Thread
            }
            val tmpImgUrl = jsp.getString("imageUrl")
            // A present but blank imageUrl stops the save with a different toast.
            if (tmpImgUrl == null || tmpImgUrl.isBlank()) {
                UiThread.post { showEmptyContentToast(isOnlySave) }
                saveCallback?.invoke(null)
                return@Thread
            }

            // 申请
            UiThread.post {
                try {
                    // The hint popup appears only while the permission is missing, but the request
                    // below runs in every case. The popup is dismissed by name once a result
                    // arrives, whether it succeeded or failed.
                    if (!AccelManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CommonDialog.showPopup(
                            PermissionHintPopup(activity),
                            PermissionHintPopup::class.java.name, true, false, false
                        );
                    }
                    // On success, saveImage runs from inside the permission result callback; on
                    // refusal, the caller gets null.
                    AccelManager.requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) { success, reason ->
                        if (success) {
                            // 是否成功了继续触发分享
                            saveImage(jsp, tmpImgUrl, isOnlySave, saveCallback)
                        } else {
                            UiThread.post { showPermissionDeniedToast(isOnlySave) }
                            saveCallback?.invoke(null)
                        }
                        CommonDialog.findPopup(PermissionHintPopup::class.java.name)
                            ?.dismiss()
                    }
                } catch (e: java.lang.Exception) {
                    // Errors while showing the popup or starting the request end here, with the
                    // same null callback as a refusal.
                    UiThread.post { showPermissionErrorToast(isOnlySave) }
                    saveCallback?.invoke(null)
                }
            }
        }.start()
    }

    /**
     * These helpers choose toast text by the flag passed in: true gives the save-only wording,
     * false gives the share wording.
     */
    companion object {
        private fun showEmptyContentToast(b: Boolean) {
            ToastHelper.showToast(if (b) "保存图片内容为空,请确认" else "分享图片内容为空,请确认")
        }

        /**
         * The callback runs first. The result toast appears only for save-only calls, because a
         * share caller goes on to share2, which reports its own outcome.
         */
        private fun onImageSaved(
            saveCallback: ((File?) -> Unit)?,
            isOnlySave: Boolean,
            file: File?
        ) {
            if (saveCallback != null) saveCallback(file)
            if (isOnlySave) {
                UiThread.post { showSaveResultToast(file) }
            }
        }

        private fun showSaveResultToast(file: File?) {
            ToastHelper.showToast("保存图片" + (if (file != null) "成功" else "失败"))
        }

        /**
         * Behaves the same as onImageSaved for the URL download path, toast text included.
         */
        private fun onDownloadSaved(
            saveCallback: ((File?) -> Unit)?,
            isOnlySave: Boolean,
            file: File?
        ) {
            if (saveCallback != null) saveCallback(file)
            if (isOnlySave) {
                UiThread.post { showDownloadSaveToast(file) }
            }
        }

        private fun showDownloadSaveToast(file: File?) {
            ToastHelper.showToast("保存图片" + (if (file != null) "成功" else "失败"))
        }

        private fun showSaveFailedToast(b: Boolean) {
            ToastHelper.showToast(if (b) "保存图片失败,请重试" else "分享图片失败,请重试")
        }

        private fun showPermissionDeniedToast(isOnlySave: Boolean) {
            ToastHelper.showToast(if (isOnlySave) "保存图片授权拒绝,请授权" else "分享图片授权拒绝,请授权")
        }

        private fun showPermissionErrorToast(isOnlySave: Boolean) {
            ToastHelper.showToast(if (isOnlySave) "保存图片授权异常,请确认" else "分享图片授权异常,请确认")
        }

        private fun showEmptyInfoToast(isOnlySave: Boolean) {
            ToastHelper.showToast(if (isOnlySave) "保存图片信息为空,请确认" else "分享图片信息为空,请确认")
        }
    }
}

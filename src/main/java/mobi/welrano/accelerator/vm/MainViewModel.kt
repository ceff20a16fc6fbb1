package mobi.welrano.accelerator.vm

import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.NetworkInfo
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.renvatec.qyvpn.QyAccelerator
import com.qy.net.requester.QyNetRequester
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.model.AdvertisementBean
import mobi.welrano.accelerator.model.AliAdvRule
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.fragment.BaseFragment
import mobi.welrano.accelerator.v.fragment.MainAccFragment
import mobi.welrano.accelerator.v.fragment.MainHomeFragment
import mobi.welrano.accelerator.v.fragment.MainMineFragment
import network.NetworkStateObserver
import app.storage.KeyValueStore
import app.util.AccelManager
import app.util.AdManager
import app.util.UserManager

/**
 * Hosts the three main tabs and the home-page start-up requests: user info, ads, ad rules and
 * accelerator sync.
 */
class MainViewModel : BaseViewModel() {

    val fragmentsLiveData by lazy { MutableLiveData<MutableList<BaseFragment<*, *>>>(mutableListOf()) }

    var advertiseData: AdvertisementBean.AdData.AdvertiseData? = null
        private set
    var disposable: Disposable? = null
        private set

    val drawableLiveData by lazy { MutableLiveData<Drawable?>(null) }

    /**
     * 加载广告图片
     */
    fun loadAdImage(data: AdvertisementBean.AdData.AdvertiseData) {
        // Kept even when resource_uri is null, so getAdvertiseData returns the last ad passed in
        // even if no picture was loaded.
        advertiseData = data
        data.resource_uri?.let { url ->
            AccelManager.loadPicture(url) { drawable ->
                drawableLiveData.value = drawable
            }
        }
    }

    override fun onPageLoad() {
        // Clearing first keeps repeated page loads from stacking duplicate tabs. The list is
        // changed in place, so observers are not notified of the change.
        fragmentsLiveData.value?.clear()

        fragmentsLiveData.value?.addAll(
            listOf(
                MainHomeFragment(),
                MainAccFragment(),
                MainMineFragment()
            )
        )

        UserManager.refreshUserInfo()
        AdManager.preloadAds()
        requestAdConfig()
        AccelManager.syncAccelerator()
    }

    fun observeNetworkState(context: Activity) {
        // Events are watched on the io scheduler and handled on the main thread.
        disposable = NetworkStateObserver.observe(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.state == NetworkInfo.State.CONNECTED) {
                    // The first CONNECTED event after start-up skips the geo-IP cancel and link
                    // reload. Every later CONNECTED event runs them.
                    if (!App.app.globalBean.isFirstNetConnectedEvent) {
                        QyAccelerator.getInstance().cancelRemoteGeoIpDownload()
                        AccelManager.scheduleLoadMultiLink("netChange", null, null)
                    }
                    // Cleared on every CONNECTED event. Resume runs each time, including the
                    // first.
                    App.app.globalBean.isFirstNetConnectedEvent = false
                    QyAccelerator.getInstance()
                        .execQyGameAccelerateResume(App.app.globalBean.isCanUseIpAddress)
                }
            }
    }

    fun requestAdConfig() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any =
                    retrofitService.getAdvRule()
            },
            null,
            false,
            null,
            false,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<AliAdvRule> {
                override fun onSuccess(basicResponse: AliAdvRule?, reqFlagParam: Any?) {
                    basicResponse?.let {
                        // Cached only when a response arrives. A failure or null body leaves the
                        // previous cached rule in place.
                        KeyValueStore.put("KeyAdThirdParty", Gson().toJson(it))
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    msg: String?,
                    responseCode: Int,
                    reqFlagParam: Any?
                ): Boolean = false
            }
        )
    }

    /**
     * 体验权限
     */
    fun requestTrialPermission(activity: Activity) {
        // Logged-out users get neither the trial request nor the VIP expiry reminder.
        if (!UserManager.isLoggedIn()) return

        UserManager.requestTrialTime(activity) { time ->
            Logger.log("checkTrialMemberPermission:领取试用时间:$time")
            UserManager.checkNewUserGuide()
        }
        UserManager.refreshVipExpireRemind()
    }

}

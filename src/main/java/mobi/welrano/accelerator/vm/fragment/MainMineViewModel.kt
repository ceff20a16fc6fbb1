package mobi.welrano.accelerator.vm.fragment

import androidx.lifecycle.MutableLiveData
import com.qy.net.requester.QyNetRequester
import app.event.PauseEvent
import app.event.postEvent
import app.util.AccelManager
import app.util.UserManager as LoginManager
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.model.CouponsBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.vm.BaseViewModel
import app.util.DateUtils

/**
 * Holds the Mine page's unread-notice flag, unused-coupon count and expiring-coupon flag.
 */
class MainMineViewModel : BaseViewModel() {

    val unreadNotice = MutableLiveData<Boolean>(false)
    val couponCount = MutableLiveData<Int>(0)
    val expiringCoupon = MutableLiveData(false)

    private fun subscribeBulletin() {
        AccelManager.fetchBulletins {
            updateUnreadState(it)
        }
    }

    override fun onPageLoad() {
        super.onPageLoad()
        subscribeBulletin()
        fetchCoupons(false)
    }

    fun updateUnreadState(bulletinListBean: BulletinListBean?) {
        // Null data or an empty notice list gives false, and one unread notice makes it true.
        unreadNotice.value = bulletinListBean?.notices?.any { !it.hasRead } == true
    }

    fun fetchCoupons(checkShowExpiredCoupon: Boolean) {
        // When logged out, no request is made, so couponCount and expiringCoupon keep their
        // previous values.
        if (!LoginManager.isLoggedIn()) return
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, CouponRequestProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = CouponsCallback(checkShowExpiredCoupon, this))
    }

    class CouponRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getCoupons()
        }
    }

    class CouponsCallback(
        private val checkShowExpiredCoupon: Boolean,
        private val model: MainMineViewModel
    ) : QyNetRequester.QyNetRequesterAllCallback<CouponsBean> {
        override fun onSuccess(response: CouponsBean?, reqFlagParam: Any?) {
            var count = 0
            response?.coupons?.NO_USE?.forEach {
                count++
                if (it.expire_at != null) {
                    val endTime = DateUtils.parseMillis(it.expire_at, "yyyy-MM-dd HH:mm:ss")
                    val now: Long = AccelManager.getServerTime()
                    // coupon expires within three days
                    if (endTime - now < 3*24*60*60*1000L) {
                        model.expiringCoupon.value = true
                        postEvent(PauseEvent())
                    }
                }
            }

            var coupons = response?.coupons?.NO_USE
            if (coupons != null && coupons.isNotEmpty()) {
                AccelManager.showCouponDialog(coupons)
                if (checkShowExpiredCoupon) {
                    AccelManager.checkCoupons()
                }
            }
            // Equals the size of NO_USE, or 0 when the response or list is null.
            model.couponCount.value = count
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            return false
        }

    }


}

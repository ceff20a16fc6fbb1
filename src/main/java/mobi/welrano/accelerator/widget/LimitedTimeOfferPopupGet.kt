/*
 * Shows a granted-coupon popup at full window width, filled from the given coupon model with its
 * validity range, name, summary and amount. A FULL_CUT coupon uses the cash layout, and any other
 * or missing type uses the discount layout. There is no cancel button: the close button dismisses
 * and posts an event, and go-now opens the member-center payment page, dismisses and posts its own
 * event.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import app.util.DateUtils
import app.util.ResourceStrings
import com.lxj.xpopup.util.XPopupUtils as DisplayUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.CouponsBean
import app.util.ViewVisibilityUtils
import app.util.PageRouter
import app.util.PushManager
import app.util.logException
import app.util.setDebouncedClickListener

class LimitedTimeOfferPopupGet(
    context: Context,
    val data: CouponsBean.Coupons.CouponsModel
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_home_limited_time_offer_get
    }

    override fun getMaxWidth(): Int {
        return DisplayUtils.getWindowWidth(context)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.id_limite_time_close_img)!!.setDebouncedClickListener { view ->
            dismiss()
            // This close button also posts an event, which is posted after dismiss() is called.
            PushManager.postEvent("grant_coupon_cancel")
        }
        // The create and expire times must parse with the seconds pattern; the range is then
        // written as two dotted dates. On failure the exception is only logged and the date view
        // keeps its layout text.
        try {
            val createTime = DateUtils.parseTime(data.create_at, "yyyy-MM-dd HH:mm:ss")
            val expireTime = DateUtils.parseTime(data.expire_at, "yyyy-MM-dd HH:mm:ss")
            findViewById<TextView>(R.id.id_limiet_time)!!.text =
                DateUtils.formatTime(
                    createTime,
                    "yyyy.MM.dd"
                ) + "-" + DateUtils.formatTime(expireTime, "yyyy.MM.dd")
        } catch (e: Exception) {
            logException(e)
        }
        findViewById<TextView>(R.id.id_coupon_name)!!.text = data.coupon_name
        findViewById<View>(R.id.id_limit_go_now)!!.setDebouncedClickListener { view ->
            PageRouter.openWebPage(
                "https://newmobile.vendor.example/payment?htHideNavbar=1",
                ResourceStrings.getString(R.string.str_member_center)
            )
            // The web page is opened before dismiss() is called and the event is posted.
            dismiss()
            PushManager.postEvent("grant_coupon_go")
        }
        val couponAmountView1 = findViewById<TextView>(R.id.id_coupon_amount_1)!!
        val couponAmountView2 = findViewById<TextView>(R.id.id_coupon_amount_2)!!
        val couponAmountViewDiscount = findViewById<TextView>(R.id.id_coupon_amount_discount)!!
        val couponLayoutAll = findViewById<LinearLayout>(R.id.id_recharge_coupon_cashs)!!
        val couponLayoutDiscount = findViewById<LinearLayout>(R.id.id_recharge_coupon_discounts)!!
        findViewById<TextView>(R.id.id_coupon_valid_info)!!.text = data.coupon_summary
        // Any type other than FULL_CUT, including null, shows the discount layout.
        if (data.coupon_type?.value == "FULL_CUT") {
            ViewVisibilityUtils.setVisible(couponLayoutAll, true)
            ViewVisibilityUtils.setVisible(couponLayoutDiscount, false)
            // A null or empty denomination leaves the amount text as the layout set it. Otherwise
            // the -折 and -元 suffixes are removed, so 7-折 becomes 7.
            if (!data.denomination.isNullOrEmpty()) {
                couponAmountView1.text =
                    data.denomination!!
                        .replace("-折", "")
                        .replace("-元", "")
            }
            // A null full_amount would be written into the template as the word null.
            couponAmountView2.text = "满${data.full_amount}可用"
        } else {
            ViewVisibilityUtils.setVisible(couponLayoutAll, false)
            ViewVisibilityUtils.setVisible(couponLayoutDiscount, true)
            // The same guard applies to the discount amount, so an empty value keeps the layout's
            // text.
            if (!data.denomination.isNullOrEmpty()) {
                couponAmountViewDiscount.text =
                    data.denomination!!
                        .replace("-折", "")
                        .replace("-元", "")
            }
        }
    }
}

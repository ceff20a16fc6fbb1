package mobi.welrano.accelerator.tool.adb

import android.view.MotionEvent
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

/**
 * 浮窗回调实现类
 * 处理浮窗的创建、显示、隐藏、拖拽等生命周期事件
 */
internal class PairFloatCallbacks(
    private val pairView: AdbPairFloatView
) : OnFloatCallbacks {

    /**
     * 浮窗生命周期方法：创建结果回调（未使用）
     * @param isCreated 是否创建成功
     * @param failedPager 创建结果信息
     * @param view 创建的浮窗视图
     */
    override fun createdResult(isCreated: Boolean, failedPager: String?, view: View) {

    }

    /**
     * 浮窗生命周期方法：浮窗关闭时的清理工作
     */
    override fun dismiss() {
        // Releasing the pair view is tied to the float's dismissal, so each dismissPairFloat frees
        // it.
        pairView.release()
    }

    /** 浮窗生命周期方法：浮窗显示时的操作（未使用） */
    override fun show(view: View) {
    }

    /** 浮窗生命周期方法：浮窗隐藏时的操作（未使用） */
    override fun hide(view: View) {
    }

    /**
     * 浮窗交互方法：触摸事件（未使用）
     * @param view 触摸的浮窗视图
     * @param event 触摸事件对象
     */
    override fun touchEvent(view: View, event: MotionEvent) {
    }

    /**
     * 浮窗交互方法：拖拽过程中
     * @param view 正在拖拽的浮窗视图
     * @param event 拖拽事件对象
     */
    override fun drag(view: View, event: MotionEvent) {
        KeyboardUtils.hideSoftInput(view)
    }

    /** 浮窗交互方法：拖拽结束时的操作（未使用） */
    override fun dragEnd(view: View) {
    }
}

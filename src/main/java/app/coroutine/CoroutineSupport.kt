/*
 * Returns CoroutineState.COROUTINE_SUSPENDED, typed as Any, through a static companion function.
 */
package app.coroutine

/** 协程支持基类，提供协程挂起标记的获取 */
open class CoroutineSupport : CoroutineBuilders() {

    companion object {
        /** 返回协程挂起标记 [CoroutineState.COROUTINE_SUSPENDED] */
        @JvmStatic
        fun getCoroutineSuspended(): Any {
            return CoroutineState.COROUTINE_SUSPENDED
        }
    }
}

package app.coroutine

/** 协程状态枚举 */
enum class CoroutineState {
    /**
     * COROUTINE_SUSPENDED is the value returned by getCoroutineSuspended as the suspension marker.
     */
    COROUTINE_SUSPENDED, // 协程已挂起
    UNDECIDED,           // 状态未决定
    RESUMED              // 协程已恢复
}

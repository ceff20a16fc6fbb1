package app.coroutine

/** 继承自 CoroutineSupport 的最终类 */
class CoroutineIntrinsics : CoroutineSupport()

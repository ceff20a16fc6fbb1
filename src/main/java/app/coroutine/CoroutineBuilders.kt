// A copy of the stdlib's coroutine intrinsics: it builds on the stdlib's internal continuation classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.EmptyCoroutineContext as k_2
import kotlin.coroutines.Continuation as f_2
import kotlin.coroutines.jvm.internal.BaseContinuationImpl as a_2
import kotlin.coroutines.jvm.internal.ContinuationImpl as d_2
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl as j_2
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.jvm.internal.TypeIntrinsics
import kotlin.throwOnFailure

/** 协程构建器基类，提供创建协程和拦截协程的核心能力 */
open class CoroutineBuilders {

    companion object {

        /** 为 block 创建一个尚未启动的 Continuation */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <R, T> createCoroutine(
            block: Function2<R, f_2<in T>, Any?>,
            receiver: R, result: f_2<in T>
        ): f_2<Unit> {
            // Every branch below uses this value, not result, as the completion it wraps.
            val intercepted = probeCoroutineCreated(result)

            // Branch order matters: an a_2 block is checked first, so its create is used whatever
            // the context is.
            return when {
                // 若 block 已经是 a_2，直接调用其 create 方法
                block is a_2 -> {
                    (block as a_2).create(receiver, intercepted)
                }

                // 上下文为 k_2.q 时使用 j_2 包装
                intercepted.context === k_2 -> {
                    object : j_2(intercepted as f_2<Any?>) {
                        // 0=未执行，1=已执行 block，2=已完成
                        private var label = 0

                        /**
                         * label makes this one-shot. The first call runs block and sets 1. The
                         * second call sets 2 and returns the value passed in. Any later call
                         * throws.
                         */
                        override fun invokeSuspend(result: Result<Any?>): Any? {
                            var value: Any? = result.getOrNull()
                            val state = label
                            if (state != 0) {
                                if (state != 1) {
                                    throw IllegalStateException("This coroutine had already completed")
                                }
                                label = 2
                                result.throwOnFailure()
                            } else {
                                label = 1
                                result.throwOnFailure()
                                // block gets this object as its continuation, so a block that
                                // suspends comes back through invokeSuspend with label 1.
                                value = (TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2) as Function2<R, f_2<Any?>, Any?>).invoke(receiver, this)
                            }
                            return value
                        }
                    }
                }

                // 其他上下文：使用 d_2 包装并传入该上下文
                else -> {
                    object : d_2(intercepted as f_2<Any?>, intercepted.context) {
                        // 0=未执行，1=已执行 block，2=已完成
                        private var label = 0

                        /**
                         * This is the same state machine as the k_2.q branch; only the wrapper and
                         * the context passed to it differ.
                         */
                        override fun invokeSuspend(result: Result<Any?>): Any? {
                            var value: Any? = result.getOrNull()
                            val state = label
                            if (state != 0) {
                                if (state != 1) {
                                    throw IllegalStateException("This coroutine had already completed")
                                }
                                label = 2
                                result.throwOnFailure()
                            } else {
                                label = 1
                                result.throwOnFailure()
                                value = (TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2) as Function2<R, f_2<Any?>, Any?>).invoke(receiver, this)
                            }
                            return value
                        }
                    }
                }
            } as f_2<Unit>
        }

        /** 若为 d_2 且其 intercepted() 非空则返回该结果，否则返回原 Continuation */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> intercept(continuation: f_2<in T>): f_2<T> {
            // A continuation that is not d_2, or whose intercepted() is null, is returned
            // unchanged.
            val dispatchedContinuation = continuation as? d_2
            val interceptedDispatcher = dispatchedContinuation?.intercepted()
            return (interceptedDispatcher ?: continuation) as f_2<T>
        }
    }
}

// A copy of the stdlib's coroutine intrinsics: it builds on the stdlib's internal continuation classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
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
            block: Function2<R, Continuation<in T>, Any?>,
            receiver: R, result: Continuation<in T>
        ): Continuation<Unit> {
            // Every branch below uses this value, not result, as the completion it wraps.
            val intercepted = probeCoroutineCreated(result)

            // Branch order matters: a BaseContinuationImpl block is checked first, so its create is used whatever
            // the context is.
            return when {
                // 若 block 已经是 BaseContinuationImpl，直接调用其 create 方法
                block is BaseContinuationImpl -> {
                    (block as BaseContinuationImpl).create(receiver, intercepted)
                }

                // 上下文为 EmptyCoroutineContext 时使用 RestrictedContinuationImpl 包装
                intercepted.context === EmptyCoroutineContext -> {
                    object : RestrictedContinuationImpl(intercepted as Continuation<Any?>) {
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
                                value = (TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2) as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                            }
                            return value
                        }
                    }
                }

                // 其他上下文：使用 ContinuationImpl 包装并传入该上下文
                else -> {
                    object : ContinuationImpl(intercepted as Continuation<Any?>, intercepted.context) {
                        // 0=未执行，1=已执行 block，2=已完成
                        private var label = 0

                        /**
                         * This is the same state machine as the EmptyCoroutineContext branch; only the wrapper and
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
                                value = (TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2) as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                            }
                            return value
                        }
                    }
                }
            } as Continuation<Unit>
        }

        /** 若为 ContinuationImpl 且其 intercepted() 非空则返回该结果，否则返回原 Continuation */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> intercept(continuation: Continuation<in T>): Continuation<T> {
            // A continuation that is not ContinuationImpl, or whose intercepted() is null, is returned
            // unchanged.
            val dispatchedContinuation = continuation as? ContinuationImpl
            val interceptedDispatcher = dispatchedContinuation?.intercepted()
            return (interceptedDispatcher ?: continuation) as Continuation<T>
        }
    }
}

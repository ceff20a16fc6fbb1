package app.result

import com.jy.boxsdk.JYSpaceResult

/**
 * Turns box-SDK answers ([JYSpaceResult]) and exceptions into [Result]s of one scope.
 */
object ResultFactory {

    /** A thrown exception; only its type goes into the message. */
    fun fromThrowable(error: Throwable, scope: ErrorScope): Result.Failure =
        Result.Failure(
            DownloadError(
                code = ErrorCode.PROVIDER_FAILURE,
                scope = scope,
                stage = ErrorStage.PROVIDER,
                message = "drataLor 调用异常: ${error.javaClass.name}",
                diagnosticMessage = error.message.orEmpty(),
            ),
        )

    /** The SDK's failure as a Failure (use only when [result] is not a success). */
    fun failureFrom(result: JYSpaceResult<*>, scope: ErrorScope): Result.Failure =
        Result.Failure(
            DownloadError(
                code = ErrorCode.PROVIDER_FAILURE,
                scope = scope,
                stage = ErrorStage.PROVIDER,
                message = result.message?.takeIf { it.isNotBlank() } ?: "drataLor 调用失败",
                providerCode = result.code,
                diagnosticMessage = result.message.orEmpty(),
            ),
        )

    /** A command without a useful value: success gives Unit. */
    fun fromResult(result: JYSpaceResult<*>, scope: ErrorScope): Result<Unit> =
        if (result.isSuccess) Result.InstallSuccess(Unit) else failureFrom(result, scope)

    fun fromCommand(result: JYSpaceResult<*>, scope: ErrorScope): Result<Unit> = fromResult(result, scope)

    /** A query: its data goes through [transform]; a success without data is a provider failure. */
    fun <T, R> mapResult(result: JYSpaceResult<T>, scope: ErrorScope, transform: (T) -> R): Result<R> {
        if (!result.isSuccess) {
            return failureFrom(result, scope)
        }
        val data = result.data
            ?: return Result.Failure(
                DownloadError(
                    code = ErrorCode.PROVIDER_FAILURE,
                    scope = scope,
                    stage = ErrorStage.PROVIDER,
                    message = "drataLor 返回成功但缺少数据",
                    providerCode = result.code,
                ),
            )
        return Result.InstallSuccess(transform(data))
    }

    fun <T, R> fromRead(result: JYSpaceResult<T>, scope: ErrorScope, transform: (T) -> R): Result<R> =
        mapResult(result, scope, transform)
}

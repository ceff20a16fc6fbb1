package app.result

/**
 * Outcome of a virtual-space operation. A success always carries its value (`value`, also read as
 * `data`); a failure carries the [DownloadError] that says which operation failed, where and why.
 * [InstallSuccess] is the one concrete success, so `when` over `Success`/`InstallSuccess` and
 * `Failure` is exhaustive either way.
 */
sealed class Result<out T> {

    sealed class Success<out T>(val value: T) : Result<T>() {
        val data: T
            get() = value
    }

    class InstallSuccess<out T>(value: T) : Success<T>(value) {
        override fun equals(other: Any?): Boolean = other is InstallSuccess<*> && other.value == value

        override fun hashCode(): Int = value?.hashCode() ?: 0

        override fun toString(): String = "Success($value)"
    }

    data class Failure(val error: DownloadError) : Result<Nothing>()

    val isSuccess: Boolean
        get() = this is Success

    fun getOrNull(): T? = (this as? Success<T>)?.value
}

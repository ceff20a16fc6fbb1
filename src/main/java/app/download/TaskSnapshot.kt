/*
 * Captures a task's type, state, progress, error text, failure stage and speed at one moment. The
 * constructor rejects inconsistent combinations, so every instance that exists satisfies the
 * checks below.
 */
package app.download

data class TaskSnapshot(
    val type: TaskType? = null,
    val state: TaskState = TaskState.IDLE,
    val progressPercent: Int = 0,
    val errorMessage: String = "",
    val failureStage: TaskStage? = null,
    val speedBytesPerSecond: Long = 0L
) {
    /**
     * Each require throws IllegalArgumentException when its condition fails. The defaults (IDLE,
     * null type, progress 0, speed 0, no failure stage) pass all four.
     */
    init {
        require(progressPercent in 0..100) { "progressPercent \u5fc5\u987b\u4f4d\u4e8e 0 \u5230 100" }
        require(speedBytesPerSecond >= 0L) { "speedBytesPerSecond \u4e0d\u5f97\u4e3a\u8d1f\u6570" }
        // A null type is allowed only in IDLE, so a RUNNING snapshot built with type null throws.
        require(state == TaskState.IDLE || type != null) {
            "\u975e\u7a7a\u95f2\u4efb\u52a1\u5fc5\u987b\u63d0\u4f9b\u4efb\u52a1\u7c7b\u578b"
        }
        // failureStage may be non-null only in FAILED, though a FAILED snapshot may still leave it
        // null.
        require(state == TaskState.FAILED || failureStage == null) {
            "\u4ec5\u5931\u8d25\u4efb\u52a1\u5141\u8bb8\u643a\u5e26 failureStage"
        }
    }

    /**
     * Prints under the DrataLorPackageTaskSnapshot name rather than the class name.
     */
    override fun toString(): String {
        return "DrataLorPackageTaskSnapshot(" +
            "type=" + type +
            ", state=" + state +
            ", progressPercent=" + progressPercent +
            ", errorMessage=" + errorMessage +
            ", failureStage=" + failureStage +
            ", speedBytesPerSecond=" + speedBytesPerSecond +
            ")"
    }

}

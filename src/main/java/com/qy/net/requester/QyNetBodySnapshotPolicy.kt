/*
 * Decides whether a body of a given content length is small enough to snapshot, and builds the
 * placeholder text shown when a body is blocked or skipped.
 */
package com.qy.net.requester

object QyNetBodySnapshotPolicy {
    const val MAX_BODY_SNAPSHOT_BYTES = 64L * 1024L

    @JvmOverloads
    fun canReadSnapshot(contentLength: Long, maxSnapshotBytes: Long = MAX_BODY_SNAPSHOT_BYTES): Boolean {
        // Both ends are inclusive, so exactly 65536 bytes passes, while an unknown length of -1
        // fails here and also fails isKnownOversized.
        return contentLength in 0..maxSnapshotBytes
    }
    @JvmOverloads
    fun isKnownOversized(contentLength: Long, maxSnapshotBytes: Long = MAX_BODY_SNAPSHOT_BYTES): Boolean {
        return contentLength > maxSnapshotBytes
    }

    fun blockedSummary(fieldName: String): String {
        return "[$fieldName omitted by QyNetOnceRequestTag]"
    }

    @JvmOverloads
    fun omittedSummary(bodyKind: String, contentLength: Long, maxSnapshotBytes: Long = MAX_BODY_SNAPSHOT_BYTES): String {
        return "[$bodyKind body omitted, contentLength=$contentLength, maxSnapshotBytes=$maxSnapshotBytes]"
    }
}

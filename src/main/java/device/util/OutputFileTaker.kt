package device.util

/**
 * Optional receiver of the file a capture is written to (ContentResolver.insertMedia takes one).
 */
interface OutputFileTaker

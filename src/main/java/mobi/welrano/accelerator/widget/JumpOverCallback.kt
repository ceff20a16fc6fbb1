package mobi.welrano.accelerator.widget

/** Answer of a dialog that can be skipped: go on past it, or close it. */
interface JumpOverCallback {
    fun onJumpOver()

    fun close()
}

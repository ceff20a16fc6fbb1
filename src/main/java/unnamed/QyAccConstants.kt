package unnamed

/** Keys of the SDK's internal flag data that are not SpUtils settings. */
object QyAccConstants {
    /** The date each game was last activated, kept as a named map. */
    const val namedMapGameActivateDateKey = "namedMapGameActivateDateKey"
}

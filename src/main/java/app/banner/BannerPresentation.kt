package app.banner

/** Where the banner sits: a list row (ITEM) or the game details page (DETAILS). */
enum class BannerPresentation { ITEM, DETAILS }

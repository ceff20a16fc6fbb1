package app.banner

/** Colour family of a game action banner: SUCCESS draws green, every other tone red. */
enum class BannerTone { PRIMARY, SUCCESS }

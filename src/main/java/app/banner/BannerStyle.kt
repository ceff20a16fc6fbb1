package app.banner

/** How a game action banner is painted: filled, outlined, outlined with a progress fill, or dimmed. */
enum class BannerStyle { SOLID, OUTLINE, PROGRESS, DISABLED }

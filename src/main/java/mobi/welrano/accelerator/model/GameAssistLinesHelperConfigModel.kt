/*
 * Links a game ID to one home float tag and a set of other tags.
 */
package mobi.welrano.accelerator.model

class GameAssistLinesHelperConfigModel(
    val gameId: Int,
    val homeFloatTag: String,
    val otherFloatTag: HashSet<String>,
)

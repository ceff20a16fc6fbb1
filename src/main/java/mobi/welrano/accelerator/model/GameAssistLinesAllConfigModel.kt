/*
 * Holds assist-line settings per game: the top-level list has one entry per game ID, and each
 * entry holds named groups. Each group has up to five optional line items plus expand and in-use
 * flags. The group class overrides equals and hashCode so that its array is compared by contents.
 */
package mobi.welrano.accelerator.model

class GameAssistLinesAllConfigModel(
    val gameConfigList: ArrayList<GameAssistLinesConfigModel>,
) {

    data class GameAssistLinesConfigModel(
        val gameId: Int,//游戏ID，用于区分游戏
        val assistLinesGroupList: ArrayList<AssistLinesGroupConfig>
    ) {
        data class AssistLinesGroupConfig(
            var name: String,//辅助线名
            val assistLineItemList: Array<AssistLineItemConfig?> = arrayOfNulls(5),
            var isExpand: Boolean = false,//是否是展开
            var isUsing: Boolean = false,//是否是使用中
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Needs an exact class match, so an instance of a subclass never equals a group.
                if (javaClass != other?.javaClass) return false

                other as AssistLinesGroupConfig

                if (name != other.name) return false
                // Array equality is by reference by default; contentEquals compares slot by slot
                // using the item's data-class equality, and null slots match only null.
                if (!assistLineItemList.contentEquals(other.assistLineItemList)) return false
                if (isExpand != other.isExpand) return false
                if (isUsing != other.isUsing) return false

                return true
            }

            override fun hashCode(): Int {
                var result = name.hashCode()
                // contentHashCode keeps the hash consistent with the content-based equals above.
                result = 31 * result + assistLineItemList.contentHashCode()
                result = 31 * result + isExpand.hashCode()
                result = 31 * result + isUsing.hashCode()
                return result
            }

            data class AssistLineItemConfig(
                var lineColor: Int,
                var lineWidth: Int,
                var width: Int,
                var height: Int,
                var offsetYPercent: Float,
                var offsetXPercent: Float,
            )
        }
    }
}

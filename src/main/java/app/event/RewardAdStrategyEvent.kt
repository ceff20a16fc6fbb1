/*
 * Event pairing a game id with its reward-ad strategy, which may be null. Equality and hashing use
 * both values.
 */
package app.event

import mobi.welrano.accelerator.model.RewardAdStrategyBean

class RewardAdStrategyEvent(val gameId: Int, val rewardAdStrategy: RewardAdStrategyBean?) : BaseEvent() {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is RewardAdStrategyEvent) return false

        if (gameId != other.gameId) return false
        if (rewardAdStrategy != other.rewardAdStrategy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gameId
        // The hash starts from the id. For example, gameId 7 with a null strategy gives 31 * 7 + 0
        // = 217.
        result = 31 * result + (rewardAdStrategy?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RewardAdStrategyEvent(gameId=$gameId, rewardAdStrategyBean=$rewardAdStrategy)"
    }

}

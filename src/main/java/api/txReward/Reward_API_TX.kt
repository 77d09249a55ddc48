/*
 * Declares the one method a reward-video loader implements; listener is nullable, so an
 * implementation must cope with having no listener.
 */
package api.txReward

import android.content.Context

/**
 * A reward-video ad source: loads the ad of [adposid] and reports its events to [listener].
 */
abstract class Reward_API_TX {

    abstract fun LoadTXReward(context: Context, appid: String, adposid: String, listener: TXRewardListener?)
}

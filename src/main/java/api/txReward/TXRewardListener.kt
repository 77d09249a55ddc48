/*
 * Callback contract for one reward-video ad; onError is the only hook that carries data, and its
 * msg may be null.
 */
package api.txReward

/**
 * Events of a reward video, in the order the ad reports them; onError carries the SDK's code and
 * message.
 */
interface TXRewardListener {

    fun onLoad()

    fun onVideoCached()

    fun onShow()

    fun onExpose()

    fun onReward()

    fun onClick()

    fun onVideoComplete()

    fun onClose()

    fun onError(code: Int, msg: String?)
}

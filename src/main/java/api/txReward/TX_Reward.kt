/*
 * Loads a rewarded video ad through the SDK's RewardVideoAD and shows it as soon as it has loaded,
 * passing each SDK callback on to an optional TXRewardListener. The ad object is kept in a field
 * so that the load callback can show that same instance.
 */
package api.txReward

import android.content.Context
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class TX_Reward : Reward_API_TX() {

    private var rewardVideoAD: RewardVideoAD? = null

    override fun LoadTXReward(
        context: Context, appid: String, adposid: String,
        listener: TXRewardListener?,
    ) {
        rewardVideoAD = RewardVideoAD(context, adposid, object : RewardVideoADListener {

            override fun onADLoad() {
                listener?.onLoad()
                // Showing starts here, inside the load callback, so the ad plays as soon as it
                // loads.
                rewardVideoAD!!.showAD()
            }

            override fun onVideoCached() {
                listener?.onVideoCached()
            }

            override fun onADShow() {
                listener?.onShow()
            }

            override fun onADExpose() {
                listener?.onExpose()
            }

            override fun onReward(map: Map<String, Any>?) {
                listener?.onReward()
            }

            override fun onADClick() {
                listener?.onClick()
            }

            override fun onVideoComplete() {
                listener?.onVideoComplete()
            }

            override fun onADClose() {
                listener?.onClose()
            }

            override fun onError(error: AdError?) {
                listener?.onError(error!!.errorCode, error.errorMsg)
            }

        })
        // Loading starts only after the field is assigned, so the field is already set when
        // onADLoad runs.
        rewardVideoAD!!.loadAD()
    }


}

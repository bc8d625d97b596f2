// Stand-in for the Mintegral ad SDK's banner, which no registry here serves: a View that keeps
// what it is given and, with no ad network here, loads no ad and reports the failure.
package com.mintegral.msdk.out

import android.content.Context
import android.util.AttributeSet
import android.view.View

class BannerSize(val sizeType: Int, val width: Int, val height: Int)

interface BannerAdListener {
    fun onLoadFailed(msg: String?)

    fun onLoadSuccessed()

    fun onLogImpression()

    fun onClick()

    fun onLeaveApp()

    fun showFullScreen()

    fun closeFullScreen()

    fun onCloseBanner()
}

class MTGBannerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bannerSize: BannerSize? = null
    private var placementId: String? = null
    private var unitId: String? = null
    private var allowShowCloseBtn = false
    private var refreshTime = 0
    private var listener: BannerAdListener? = null

    fun init(bannerSize: BannerSize, placementId: String, unitId: String) {
        this.bannerSize = bannerSize
        this.placementId = placementId
        this.unitId = unitId
    }

    fun setAllowShowCloseBtn(allow: Boolean) {
        allowShowCloseBtn = allow
    }

    fun setRefreshTime(seconds: Int) {
        refreshTime = seconds
    }

    fun setBannerAdListener(listener: BannerAdListener) {
        this.listener = listener
    }

    fun load() {
        listener?.onLoadFailed("no ad network: unit $unitId")
    }
}

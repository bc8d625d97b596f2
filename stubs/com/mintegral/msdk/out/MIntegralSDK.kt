// Stand-in for the Mintegral ad SDK, which no registry here serves: only the members the app
// calls. There is no ad network here, so init always reports a failure.
package com.mintegral.msdk.out

import android.content.Context

object MIntegralSDKFactory {
    private val sdk = MIntegralSDK()

    fun getMIntegralSDK(): MIntegralSDK = sdk
}

class MIntegralSDK {
    fun getMTGConfigurationMap(appId: String, appKey: String): Map<String, String> =
        mapOf("appId" to appId, "appKey" to appKey)

    fun init(configuration: Map<String, String>, context: Context, listener: SDKInitStatusListener) {
        listener.onInitFail()
    }
}

interface SDKInitStatusListener {
    fun onInitSuccess()

    fun onInitFail()
}

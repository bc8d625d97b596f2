/*
 * Sets up process-wide services when the app starts: after the base class runs, it registers an
 * Android log adapter, configures the analytics SDK, then starts the ad SDK, whose success or
 * failure is only logged.
 */
package talvovex.org.baduanjin

import com.mintegral.msdk.out.MIntegralSDKFactory
import com.mintegral.msdk.out.SDKInitStatusListener
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import me.dangfeng.lib.app.BaseApp
import timber.log.Timber

class MyApplication : BaseApp() {


  override fun onCreate() {
    // The base class setup runs before any of the SDK calls below.
    super.onCreate()
    Logger.addLogAdapter(AndroidLogAdapter())
    initUM()
    initAd()
  }

  /**
   * 初始化友盟
   */
  private fun initUM() {
    UMConfigure.setLogEnabled(false)
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
    // Automatic mode lets the analytics SDK record page views itself.
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
  }

  private fun initAd() {
    val sdk = MIntegralSDKFactory.getMIntegralSDK()
    val configurationMap: Map<String, String> = sdk
      .getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY")
    // Neither callback retries or changes state, so a failed start leaves the app running and only
    // writes a warning.
    sdk.init(configurationMap, this, object : SDKInitStatusListener {
      override fun onInitFail() {
        Timber.w("ad init fail")
      }

      override fun onInitSuccess() {
        Timber.i("ad init success")
      }
    })
  }
}

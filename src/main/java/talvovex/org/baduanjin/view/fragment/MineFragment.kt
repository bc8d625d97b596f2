/*
 * Profile screen that shows practice statistics from PracticeHistoryViewModel, opens the user
 * agreement and privacy policy dialogs and loads an auto-refreshing banner ad. The view model is
 * initialised once in onCreate. Each onResume then refreshes the three statistic texts, reattaches
 * the click listeners, and re-initialises and reloads the banner. All of these steps find views
 * through requireView, so they can only run while the fragment's view exists, between onCreateView
 * and onDestroyView.
 */
package talvovex.org.baduanjin.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.mintegral.msdk.out.BannerAdListener
import com.mintegral.msdk.out.BannerSize
import com.mintegral.msdk.out.MTGBannerView
import talvovex.org.baduanjin.R
import talvovex.org.baduanjin.viewmodel.PracticeHistoryViewModel
import me.dangfeng.lib.app.UserAgreementDialogUtil
import timber.log.Timber

class MineFragment : Fragment() {
    /**
     * Scoped to this fragment by viewModels, so it survives configuration changes but not the
     * fragment's removal.
     */
    private val viewModel: PracticeHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity is attached by the time onCreate runs.
        viewModel.init(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Runs on every resume, so the count and the first and last times include sessions recorded
     * while this screen was away.
     */
    private fun initRecord() {
        val fragmentPracticeRecordTotal: TextView =
            requireView().findViewById(R.id.fragment_practice_record_total)
        fragmentPracticeRecordTotal.text = viewModel.practiceCount()
        val fragmentPracticeRecordFirst: TextView =
            requireView().findViewById(R.id.fragment_practice_record_first)
        fragmentPracticeRecordFirst.text = viewModel.firstPracticeTime()
        val fragmentPracticeRecordLast: TextView =
            requireView().findViewById(R.id.fragment_practice_record_last)
        fragmentPracticeRecordLast.text = viewModel.lastPracticeTime()
    }

    private fun initView() {
        val userAgreement: TextView =
            requireView().findViewById(R.id.fragment_mine_user_agreement)
        // setOnClickListener keeps only one listener, so attaching it again on each resume
        // replaces the old one rather than adding another.
        userAgreement.setOnClickListener {
            showUserAgreement()
        }
        val privacyPolicy: TextView =
            requireView().findViewById(R.id.fragment_mine_privacy_policy)
        privacyPolicy.setOnClickListener {
            showPrivacyPolicy()
        }
    }

    private fun loadAd() {
        val bannerView = requireView().findViewById<MTGBannerView>(R.id.fragment_mine_bannerView)
        val bannerSize = BannerSize(3, 1280, 720)
        bannerView.init(bannerSize, "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID")
        bannerView.setAllowShowCloseBtn(true)
        //开启自动刷新并设置轮询,时间单位为s
        bannerView.setRefreshTime(30)
        // Each callback only logs its event through Timber; none of them changes the view or
        // retries a failed load.
        bannerView.setBannerAdListener(object : BannerAdListener {
            override fun closeFullScreen() {
                Timber.i("closeFullScreen")
            }

            override fun onClick() {
                Timber.i("onClick")
            }

            override fun onCloseBanner() {
                Timber.i("onCloseBanner")
            }

            override fun onLeaveApp() {
                Timber.i("onLeaveApp")
            }

            override fun onLoadFailed(msg: String?) {
                Timber.i("onLoadFailed $msg")
            }

            override fun onLoadSuccessed() {
                Timber.i("onLoadSuccessed")
            }

            override fun onLogImpression() {
                Timber.i("onLogImpression")
            }

            override fun showFullScreen() {
                Timber.i("showFullScreen")
            }

        })
        // load comes after the size, IDs, refresh time and listener are set, so the listener
        // receives the result of this first load.
        bannerView.load()
    }

    private fun showPrivacyPolicy() {
        UserAgreementDialogUtil.showPrivacyDialog(context)
    }

    private fun showUserAgreement() {
        UserAgreementDialogUtil.showUserDialog(context)
    }

    /**
     * The statistics, listeners and ad are rebuilt here rather than once at view creation, so
     * coming back to this screen queries the view model again and reloads the banner.
     */
    override fun onResume() {
        super.onResume()
        initRecord()
        initView()
        loadAd()
    }

}

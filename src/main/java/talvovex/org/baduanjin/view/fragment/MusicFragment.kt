/*
 * Plays a bundled audio track as a guided practice session, with a banner ad beneath it. Each
 * resume builds a fresh player, binds it to the on-screen controls and registers the fragment as
 * its listener. When playback ends, a practice is recorded through the view model, a toast shows
 * the count, and the track rewinds. Visibility hints pause or resume the player, and destruction
 * stops and releases it.
 */
package talvovex.org.baduanjin.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.mintegral.msdk.out.BannerAdListener
import com.mintegral.msdk.out.BannerSize
import com.mintegral.msdk.out.MTGBannerView
import com.orhanobut.logger.Logger

import es.dmoral.toasty.Toasty

import talvovex.org.baduanjin.R
import talvovex.org.baduanjin.viewmodel.MusicViewModel

import timber.log.Timber

class MusicFragment : Fragment(), Player.EventListener {

    /**
     * Nullable because it exists only between initPlayer and onDestroy. Every use goes through a
     * null check, so calls made before onResume or after onDestroy do nothing.
     */
    private var exoPlayer : SimpleExoPlayer? = null
    private val viewModel by viewModels<MusicViewModel>()

    private fun initPlayer(){
        // Releases any player left from an earlier resume, so only one instance holds audio
        // resources at a time.
        exoPlayer?.release()
        exoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        // Repeat is off so the track can reach STATE_ENDED, the only event that records a
        // practice.
        exoPlayer!!.repeatMode = Player.REPEAT_MODE_OFF
        // Set before prepare so playback starts as soon as enough audio is buffered.
        exoPlayer!!.playWhenReady = true
        exoPlayer!!.addListener(this)
        // Rebound on every call because each resume creates a new player object.
        requireView().findViewById<PlayerControlView>(R.id.fragment_music_controlView).player = exoPlayer
        val dataSourceFactory : DefaultDataSourceFactory = DefaultDataSourceFactory(activity, Util.getUserAgent(requireActivity(),"八段锦视频教程"))
        // The asset scheme makes the data source read the file from the app's packaged assets.
        val uri = Uri.parse("asset:///music.ogg")
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        exoPlayer!!.prepare(mediaSource)
    }

    private fun loadAd() {
        // Banner size type 3 with custom 1280x720 dimensions; placement id and unit id follow
        requireView().findViewById<MTGBannerView>(R.id.fragment_music_bannerView).init(BannerSize(3, 1280, 720), "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID")
        requireView().findViewById<MTGBannerView>(R.id.fragment_music_bannerView).setAllowShowCloseBtn(true)
        requireView().findViewById<MTGBannerView>(R.id.fragment_music_bannerView).setRefreshTime(30)
        // Every callback only logs, so no ad event affects playback.
        requireView().findViewById<MTGBannerView>(R.id.fragment_music_bannerView).setBannerAdListener(object : BannerAdListener {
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
        // Called last so that the size, close button, refresh time and listener are all set before
        // the request goes out.
        requireView().findViewById<MTGBannerView>(R.id.fragment_music_bannerView).load()
    }

    private fun pausePlay() {
        exoPlayer?.let {
            it.setPlayWhenReady(false)
        }
    }

    private fun startPlay() {
        Logger.d("startPlay")
        exoPlayer?.let {
            it.setPlayWhenReady(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_music, container, false)
        // Runs before onResume builds the player, so the view model is set up before any
        // end-of-track callback calls addPractice.
        viewModel.init(activity)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops before releasing, then clears the field so later visibility hints find no player.
        exoPlayer?.let {
            it.stop()
            it.release()
            exoPlayer = null
        }
    }

    /**
     * Only playback state changes are acted on; the other listener callbacks are left empty.
     */
    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPlayerError(error: ExoPlaybackException) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                Logger.d("ended")
                // The practice is recorded first and the count is read afterwards, so the toast
                // shows whatever total the view model holds after recording.
                viewModel.addPractice()
                val times = viewModel.practiceTimes()
                Toasty.success(requireContext(),"恭喜您完成第${times}次练习！").show()
                // Rewind so the next practice can start from the beginning
                exoPlayer?.let {
                    it.seekTo(0)
                }
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onResume() {
        super.onResume()
        initPlayer()
        // A negative timeout disables auto-hide, so the controls stay on screen.
        requireView().findViewById<PlayerControlView>(R.id.fragment_music_controlView).showTimeoutMs = -1
        requireView().findViewById<PlayerControlView>(R.id.fragment_music_controlView).show()
        // Runs on every resume, so a new ad request is made each time the fragment returns to the
        // foreground.
        loadAd()
    }

    override fun onSeekProcessed() {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before onResume has created a player, in which case both calls do
        // nothing.
        if (isVisibleToUser) startPlay() else pausePlay()
    }
}

/*
 * Shows a two-column grid of videos, plays the chosen one in an ExoPlayer view above it, and loads
 * a banner ad. Tapping a grid item saves the current position, releases the player, sets the new
 * current index on the play view model and calls startPlay. startPlay creates the player only when
 * needed, prepares the current path and seeks to any saved position. When a video ends, the
 * listener advances to the next one. onPause saves the position, onResume resumes a live player,
 * and onStop releases it, so mPlayer is null between onStop and the next tap.
 */
package talvovex.org.baduanjin.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.microsoft.officeuifabric.widget.Button
import com.mintegral.msdk.out.BannerAdListener
import com.mintegral.msdk.out.BannerSize
import com.mintegral.msdk.out.MTGBannerView
import com.orhanobut.logger.Logger
import es.dmoral.toasty.Toasty
import talvovex.org.baduanjin.R
import talvovex.org.baduanjin.util.PlayUtil
import talvovex.org.baduanjin.viewmodel.VideoListViewModel
import talvovex.org.baduanjin.viewmodel.VideoPlayViewModel
import timber.log.Timber

class VideoListFragment : Fragment() {

    private val mVideoListViewModel by viewModels<VideoListViewModel>()
    private val mVideoPlayViewModel by viewModels<VideoPlayViewModel>()
    /**
     * Null until the first startPlay and again after every stopPlay; every use either returns
     * early or runs after startPlay has assigned it.
     */
    private var mPlayer: SimpleExoPlayer? = null
    /**
     * Created once per fragment and reattached on every onStart; it holds no data of its own and
     * reads counts and videos from the list view model at bind time.
     */
    private var mVideoAdapter: VideoAdapter = VideoAdapter()

    /**
     * Only onPlayerStateChanged reacts; every other callback is left empty.
     */
    private val mEventListener = object: Player.EventListener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onSeekProcessed() {
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when(playbackState) {
                // Records completion with the play view model, rebinds the grid so played colours
                // update, then plays the next video on the same player, since mPlayer is still
                // non-null and startPlay only re-prepares it.
                Player.STATE_ENDED-> {
                    Logger.d("play end")
                    mVideoPlayViewModel.onComplete()
                    mVideoAdapter.notifyDataSetChanged()
                    playNext()
                }
                Player.STATE_READY-> {
                    // STATE_READY with playWhenReady false is a pause, and true is a resume; both
                    // are only logged.
                    if (!playWhenReady) {
                        Logger.d("paused")
                    } else {
                        Logger.d("resumed")
                    }

                }
            }
        }
    }

    inner class VideoAdapter : RecyclerView.Adapter<VideoAdapter.MyViewHolder>(), View.OnClickListener {
        override fun getItemCount(): Int {
            return mVideoListViewModel.videoCount
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val video = mVideoListViewModel.getVideo(position)
            holder.titleButton.setText(video?.title)
            // The !! throws if getVideo returns null, so videoCount and getVideo must agree on
            // every position.
            if (video?.isPlayed!!) {
                holder.titleButton.setTextColor(resources.getColor(R.color.colorAccent))
            } else {
                // Restores the colours captured when the holder was created, so a recycled holder
                // that showed the accent colour gets its original colour back.
                holder.titleButton.setTextColor(holder.defaultTextColors)
            }
            // Keyed by tag_video_position, the same key onClick reads.
            holder.titleButton.setTag(R.id.tag_video_position, position)
        }

        /**
         * pausePlay must run before stopPlay, because it reads contentPosition from the player
         * that stopPlay then releases and nulls; startPlay afterwards builds a fresh player for
         * the new index.
         */
        override fun onClick(view: View) {
            pausePlay()
            stopPlay()
            val position = view.getTag(R.id.tag_video_position) as Int
            mVideoPlayViewModel.setCurrentVideo(position)
            mVideoAdapter.notifyDataSetChanged()
            startPlay()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.item_video_list,
                parent,
                false
            )
            view.setOnClickListener(this)
            return  MyViewHolder(
                view
            )
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleButton: Button = itemView.findViewById(R.id.video_item_title)
            /**
             * Read once at creation, before onBindViewHolder can change the colour.
             */
            val defaultTextColors = titleButton.textColors
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoListViewModel.init(activity)
        // The play view model is initialised only when a context is present; the list view model
        // gets activity as is, even if it is null.
        context?.let { mVideoPlayViewModel.init(it)
        }
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    /**
     * Returns at once when no player exists. Positions are in milliseconds: with a duration of
     * 60000 and a position of 59995, the gap of 5 is at most 10, so 0 is saved. An unknown
     * duration is C.TIME_UNSET, a large negative value, so 0 is saved then as well.
     */
    private fun pausePlay() {
        val player = mPlayer?: return
        player.playWhenReady = false
        var position = player.contentPosition
        // Close to the end counts as finished, so the next play starts over
        if (player.duration - position <= 10) {
            position = 0
        }

        mVideoPlayViewModel.onPause(position)
        Logger.d("set last watched position " + position)
    }

    override fun onResume() {

        super.onResume()
        Logger.i("onResume, player " + mPlayer)
        // After onStop, mPlayer is null, so returning from the background does not restart
        // playback until a video is tapped.
        val player = mPlayer?: return
        player.playWhenReady = true
    }

    override fun onStart() {
        super.onStart()
        // 1.333 gives the player frame a 4:3 shape.
        requireView().findViewById<AspectRatioFrameLayout>(R.id.fragment_video_list_aspect_ratio_fragment).setAspectRatio(1.333f)
        // Runs on every onStart, setting a new layout manager and the same adapter again.
        initRecyclerView()
        loadAd()
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.fragment_video_list_recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.fragment_video_list_recyclerView).adapter = mVideoAdapter
    }

    private fun loadAd() {
        val bannerSize = BannerSize(3, 1280, 720)
        requireView().findViewById<MTGBannerView>(R.id.fragment_video_list_bannerView).init(bannerSize, "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID");
        requireView().findViewById<MTGBannerView>(R.id.fragment_video_list_bannerView).setAllowShowCloseBtn(true);
        requireView().findViewById<MTGBannerView>(R.id.fragment_video_list_bannerView).setRefreshTime(30);
        // Every callback only logs; a failed load is not retried here.
        requireView().findViewById<MTGBannerView>(R.id.fragment_video_list_bannerView).setBannerAdListener(object: BannerAdListener {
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

        }
        )
        requireView().findViewById<MTGBannerView>(R.id.fragment_video_list_bannerView).load()

    }

    private fun playNext() {
        // nextVideo chooses the index, and startPlay then loads whatever currentPath now returns.
        mVideoPlayViewModel.nextVideo()
        startPlay()
        Logger.d("now to onPlay next")
    }

    private fun startPlay() {
        // A player is built and the listener added only when none exists, so a player that is
        // reused never gets a second listener.
        if (mPlayer == null) {
            mPlayer = SimpleExoPlayer.Builder(requireActivity()).build()
            mPlayer?.repeatMode = Player.REPEAT_MODE_OFF
            mPlayer?.playWhenReady = true
            mPlayer?.addListener(mEventListener)
            requireView().findViewById<PlayerView>(R.id.fragment_video_player_view).player = mPlayer
        }

        // A new data source factory and media source are built on every call, from the play view
        // model's current path.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(context, Util.getUserAgent(requireContext(), "八段锦视频教程"))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(mVideoPlayViewModel.currentPath))
        Logger.i(mVideoPlayViewModel.currentPath)


        // Safe to force because mPlayer was assigned above if it was null.
        mPlayer!!.prepare(videoSource)

        // Resume from the last watched position, if any
        val startPosition = mVideoPlayViewModel.playPosition
        // A saved position of 0 skips the seek and the toast; pausePlay's end-of-video rule writes
        // 0, so finished videos restart from the beginning.
        if (startPosition > 0) {
            mPlayer!!.seekTo(startPosition)
            Toasty.normal(
                requireContext(),
                "您上次观看到" + PlayUtil.positionToTime(startPosition) + ", 正在为您继续播放！"
            ).show()
        }

        // Reports the start position to the play view model, then rebinds the grid.
        mVideoPlayViewModel.onPlay(startPosition)
        mVideoAdapter.notifyDataSetChanged()
    }

    private fun stopPlay() {
        val player = mPlayer ?: return
        // Stops and releases the player, then drops the reference, so the next startPlay must
        // build a new one; the PlayerView is detached by setting its player to null.
        player.stop()
        player.release()
        mPlayer = null
        requireView().findViewById<PlayerView>(R.id.fragment_video_player_view).player = mPlayer
    }

    override fun onStop() {
        super.onStop()

        Logger.i("onStop, player " + mPlayer)
        // onPause has already run by this point and saved the position, so releasing here loses
        // nothing that startPlay later needs.
        stopPlay()
    }
}

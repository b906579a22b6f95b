/*
 * Shows one local media file, as a still image through Glide or as a video through ExoPlayer,
 * chosen by the "path" and "isVideo" values in the fragment arguments. onCreate reads those
 * arguments, and onViewCreated fills the image view only for images. For videos, onResume builds a
 * fresh player in loadVideo. The player is shared by the lifecycle callbacks and
 * setMenuVisibility, and each of them checks isInitialized before touching it, because it exists
 * only after loadVideo has run.
 */
package com.brilavia.whatsappstatus

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util
import com.brilavia.wastickerapps.R

import java.io.File

class MediaPreviewFragment : Fragment() {
    /**
     * Read from the "isVideo" argument; when it stays false, the image branch in onViewCreated is
     * used and no player is ever created.
     */
    @JvmField
    var isVideo: Boolean = false
    /**
     * Assigned only in loadVideo, which is why every other use is guarded by isInitialized.
     */
    lateinit var player: SimpleExoPlayer
    @JvmField
    var filepath: String = ""

    /**
     * Hides the image, shows the player view, and builds a new player with an adaptive track
     * selector on a default data source. It then prepares the local file, turns off repeat and
     * starts playback at once; any exception is only printed.
     */
    private fun loadVideo() {

        if (isVideo) {

            try {
                requireView().findViewById<ImageView>(R.id.img_preview).visibility = View.GONE
                requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE

                /* creating bandwidthmeter */
                val bandwidthMeter = DefaultBandwidthMeter()
                // producing datasource instance
                val dataSourceFactory = DefaultDataSourceFactory(
                        context, Util.getUserAgent(context, "com.brilavia.wastickerapps"), bandwidthMeter)
                // creating track selector
                val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(
                        bandwidthMeter, 10000, 25000, 25000, 0.75f, 0.75f, 2000L, Clock.DEFAULT)
                val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

                // creating a player instance
                if (this::player.isInitialized) {
                    player.release()
                }
                player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)

                requireView().findViewById<PlayerView>(R.id.playerView).setPlayer(player)

                val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(File(filepath)))
                player.prepare(videoSource)
                player.repeatMode = Player.REPEAT_MODE_OFF

                requireView().findViewById<PlayerView>(R.id.playerView).setControllerVisibilityListener { }

                player.setPlayWhenReady(true)
                player.getPlaybackState()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun pausePlayer() {
        if (this::player.isInitialized) {
            player.setPlayWhenReady(false)
            player.getPlaybackState()
        }
    }


    private fun startPlayer() {
        if (this::player.isInitialized) {
            player.setPlayWhenReady(true)
            player.getPlaybackState()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Goes through the override below; the player does not exist yet at this point, so only
        // the base call has an effect.
        setMenuVisibility(false)

        if (arguments != null) {
            this.filepath = arguments?.getString("path").toString()
            isVideo = try {
                // The default of false also covers a bundle that lacks the key.
                arguments!!.getBoolean("isVideo", false)
            } catch (e: IllegalStateException) {
                false
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout holds both img_preview and playerView, and the other methods switch which one
        // is visible.
        return inflater.inflate(R.layout.item_preview, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pauses, then stops without resetting and releases the player, so its resources are not
        // held after the fragment ends.
        if (this::player.isInitialized) {
            pausePlayer()
            player.stop(false)
            player.release()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::player.isInitialized) {
            pausePlayer()
            player.stop(false)
            player.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVideo) {
            // This runs on every resume; the previous player is released and a new one built.
            loadVideo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Videos are loaded in onResume instead, so this method only handles images.
        if (!isVideo) {
            requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_preview).visibility = View.VISIBLE

            try {
                Glide.with(activity!!)
                    .load("file://$filepath")
                    .placeholder(R.drawable.ic_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.img_preview))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The visibility flag acts as a shown/hidden signal. Shown resumes the existing player, and
     * hidden stops and releases it.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            startPlayer()
        } else {
            Priority.NORMAL
            if (this::player.isInitialized) {
                player.stop(false)
                player.release()
            }
        }
    }
}

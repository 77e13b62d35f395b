/*
 * Plays a single YouTube video named in the launching intent and records a view of the content
 * when playback ends. onCreate reads the "youtubeID" and "content_id" extras and starts
 * initializing the player view. onInitializationSuccess keeps the player, registers this activity
 * for fullscreen and state callbacks, and cues the video. onVideoEnded loads the stored user data
 * and sends a VIEW trace for the content id.
 */
package com.veltenia.ftv;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import ftv.objects.FileManager;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import org.json.JSONObject;

public class FTV_VideoPlayer extends YouTubeFailureRecoveryActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener {

    private RelativeLayout rlBaseLayout;
    private YouTubePlayerView ypvVideo;
    private String youtubeID;
    private boolean fullscreen;
    private int contentId;

    /* An instance of the player. Provided in the call to onInitializationSuccess(). */
    private YouTubePlayer player;
    /**
     * Sensor portrait is used from Gingerbread on, and fixed portrait on older versions.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftv_youtubeplayer);
        youtubeID = getIntent().getStringExtra("youtubeID");
        // content_id defaults to 0 when the extra is missing.
        contentId = getIntent().getIntExtra("content_id", 0);
        rlBaseLayout = (RelativeLayout) findViewById(R.id.rlBaseLayout);
        ypvVideo = (YouTubePlayerView) findViewById(R.id.ypvVideo);
        // Initialization is asynchronous, and on success the player arrives in
        // onInitializationSuccess.
        ypvVideo.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // With the custom layout flag, the app handles its own layout in fullscreen. onFullscreen
        // records the current state in fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(this);
        if (!wasRestored) {
            // cueVideo loads the video without starting it. A restored player keeps its earlier
            // state, so it is not cued again.
            player.cueVideo(youtubeID);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return ypvVideo;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
    }

    @Override
    public void onLoaded(String videoId) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onVideoEnded() {
        try {
            // Any failure, such as missing or malformed user data, is caught, and in that case no
            // trace is sent.
            JSONObject jsonObj = new JSONObject(FileManager.readStringFile(this, "fashionTVUserData"));
            UserDetails user = new UserDetails(jsonObj);
            TrackerAPI tracker = new TrackerAPI();
            tracker.trace(this, user.getId(), "" + contentId, TrackerAPI.TraceType.VIEW);
        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoStarted() {
    }
}

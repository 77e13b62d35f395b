package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Player API's initialization result (see YouTubePlayerView), which a
 * failed initialization reports; the stand-in player always initializes.
 */
public enum YouTubeInitializationResult {
}

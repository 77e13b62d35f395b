package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Player API's initialization result (see YouTubePlayerView).
 */
public enum YouTubeInitializationResult {
	SUCCESS, INVALID_APPLICATION_SIGNATURE
}

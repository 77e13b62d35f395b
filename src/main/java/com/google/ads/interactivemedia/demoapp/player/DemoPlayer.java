/*
 * Runs content and ads in one TrackingVideoView, which sits in this FrameLayout with a
 * MediaController anchored to the layout. Content playback keeps its URL and position, so an ad
 * can take over the same view between pauseContent and resumeContent. The usual order is
 * playContent, then pauseContent, then playAd, with stopAd and resumeContent once the ad is done.
 * Ad callbacks and clicks are passed through to the video view.
 */
package com.google.ads.interactivemedia.demoapp.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.ads.interactivemedia.api.player.VideoAdPlayer;

/**
 * Demo video player which plays content and ads.
 */
public class DemoPlayer extends FrameLayout implements VideoAdPlayer {

  private int savedContentPosition = 0;
  private TrackingVideoView video;
  private MediaController mediaController;
  private String savedContentUrl;

  public DemoPlayer(Context context) {
    super(context);
    init();
  }

  public DemoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DemoPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Every constructor calls this, so the video view exists before any playback or callback method
   * runs.
   */
  private void init() {
    mediaController = new MediaController(getContext());
    mediaController.setAnchorView(this);
    video = new TrackingVideoView(getContext());
    video.setMediaController(mediaController);
    addView(video);
  }

  public void playContent(String contentUrl) {
    savedContentUrl = contentUrl;
    video.setVideoPath(contentUrl);
    video.start();
  }

  public void pauseContent() {
    // The position is read before stopPlayback, so resumeContent can later seek back to it.
    savedContentPosition = video.getCurrentPosition();
    video.stopPlayback();
  }

  public void resumeContent() {
    // The path is set again because an ad or pauseContent has replaced or stopped the content
    // stream.
    video.setVideoPath(savedContentUrl);
    video.seekTo(savedContentPosition);
    video.start();
  }

  @Override
  public void playAd(String adUrl) {
    video.setVideoPath(adUrl);
    video.start();
  }

  @Override
  public void stopAd() {
    video.stopPlayback();
  }

  @Override
  public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
    video.addCallback(videoAdPlayerCallback);
  }

  @Override
  public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
	  video.removeCallback(videoAdPlayerCallback);
  }
  
  public void onClick(){
	  video.onClick();
  }
}

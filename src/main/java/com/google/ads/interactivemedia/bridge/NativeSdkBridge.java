/*
 * Connects the app to an ad page loaded in a web view. Outgoing calls become Gmsg messages sent
 * through WebViewBridge, and messages from the page are dispatched by command in handleMessage. Ad
 * requests wait in pendingMessages until the page reports "webViewLoaded". After that the queue is
 * flushed, and later requests go out at once. Load results go to the single LoadListener, and play
 * errors go to listeners kept per ads manager id.
 */
package com.google.ads.interactivemedia.bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeSdkBridge
  implements SdkBridge
{
  private final WebViewBridge webViewBridge;
  private LoadListener loadListener;
  private final Context context;
  private final Map<String, PlayErrorListener> playErrorListeners = new HashMap<String, PlayErrorListener>();

  /**
   * Set when the page reports it has loaded. Until then requestAd only queues its message.
   */
  private volatile boolean webViewLoaded = false;
  /**
   * The queue holds up to 100 messages. ArrayBlockingQueue.add throws IllegalStateException when
   * the queue is full.
   */
  private final BlockingQueue<Gmsg> pendingMessages = new ArrayBlockingQueue<Gmsg>(100);

  public NativeSdkBridge(Context context) {
    this(context, new WebViewBridge(context), "http://" + com.zendelia.sdk.util.Constants.AD_SERVER_HOST + "/instream/html5/native/native_sdk.html");
  }

  private NativeSdkBridge(Context context, WebViewBridge bridge, String webViewSrc) {
    this.webViewBridge = bridge;
    this.context = context;
    // The listener is set before load starts, so messages from the page, including webViewLoaded,
    // reach handleMessage.
    bridge.setListener(new WebViewBridge.Listener() {
      @Override
      public final void onMessage(Gmsg message) {
        NativeSdkBridge.this.handleMessage(message);
      }
    });
    bridge.load(webViewSrc);
  }

  @Override
  public final void setLoadListener(LoadListener listener) {
    loadListener = listener;
  }

  @Override
  public final void registerPlayErrorListener(String adsManagerId, PlayErrorListener playErrorListener) {
    // Each ads manager id holds one listener, so registering again for the same id replaces the
    // old one.
    playErrorListeners.put(adsManagerId, playErrorListener);
  }

  @Override
  public final void requestAd(String userContext, Map<String, String> adsLoaderSettings) {
    String network;
    // Without the permission, or with no active network, the network is reported as "android:0".
    if (this.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
      Log.w("IMASDK", "Host application doesn't have ACCESS_NETWORK_STATE permission");
      network = "android:0";
    } else {
      ConnectivityManager connManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
      if (activeNetwork == null) {
        network = "android:0";
      } else {
        // For example, type 1 with subtype 0 gives "android:1:0".
        network = String.format("android:%d:%d", activeNetwork.getType(), activeNetwork.getSubtype());
      }
    }
    Gmsg msg = Gmsg.create("requestAd",
      "userContext", userContext, 
      "mimeType", "video/mp4", 
      "network", network, 
      "env", String.format("android%s:%s:%s",
      Build.VERSION.RELEASE, "0.4", this.context.getPackageName()));
    // The settings are merged after the defaults, so a setting with the same key overrides a
    // default such as mimeType.
    msg.getParams().putAll(adsLoaderSettings);
    this.pendingMessages.add(msg);
    // If the page is already loaded, the queue is flushed now. Otherwise the webViewLoaded branch
    // of handleMessage sends it later.
    if (this.webViewLoaded)
      sendPendingMessages();
  }

  /* Sends all queued messages to the web view. */
  private void sendPendingMessages()
  {
    Gmsg message;
    // poll returns null once the queue is empty, so this drains it in FIFO order.
    while ((message = this.pendingMessages.poll()) != null)
      this.webViewBridge.send(message);
  }

  @Override
  public final void reportVastEvent(String adsManagerId, String eventType)
  {
    // Sent at once without queueing, whether or not the page has reported it is loaded.
    this.webViewBridge.send(Gmsg.create("vastEvent", "adsManagerId", adsManagerId, "eventType", eventType));
  }

  @Override
  public final void reportCompanionView(String adsManagerId, int companionId)
  {
    this.webViewBridge.send(Gmsg.create("companionViewEvent", "adsManagerId", adsManagerId, "companionId", Integer.toString(companionId)));
  }

  @Override
  public final void unloadAd(String adsManagerId)
  {
    this.webViewBridge.send(Gmsg.create("unloadAd", "adsManagerId", adsManagerId));
    // After removal, a later adPlayError for this id is logged as coming from an unknown manager.
    this.playErrorListeners.remove(adsManagerId);
  }

  @Override
  public final void openClickThrough(String clickThroughUrl)
  {
    // ACTION_VIEW lets the system pick the app that handles the URL.
    this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)));
  }

  protected final void handleMessage(Gmsg message) {
    String command = message.getCommand();
    Map<String, String> params = message.getParams();

    if (command.equals("error")) {
      String type = params.get("type");
      PlayErrorListener playErrorListener;
      // The "type" parameter chooses the target. Load errors go to loadListener, and play errors
      // go to the listener registered for "adsManagerId".
      if (type.equals("adLoadError"))
        this.loadListener.onAdLoadError(params.get("userContext"), params.get("code"), params.get("message"));
      else if (type.equals("adPlayError")) {
        playErrorListener = this.playErrorListeners.get(params.get("adsManagerId"));
        if (playErrorListener == null)
          Log.w("IMASDK", "Error for unknown manager: " + message);
        else
          playErrorListener.onAdPlayError(params.get("code"), params.get("message"));
      }
      else
        Log.w("IMASDK", "Unknown error: " + message);
    }
    else if (command.equals("log")) {
      Log.i("IMASDK", params.get("m"));
    }
    else if (command.equals("webViewLoaded")) {
      Log.i("IMASDK", "SDK loaded");
      // The flag is set before the flush, so any requestAd call after this point sends directly.
      this.webViewLoaded = true;
      sendPendingMessages();
    }
    else if (command.equals("video")) {
      try {
        // The "responseJSON" parameter carries the ad response, from which url, clickThru and
        // userContext are read.
        JSONObject responseJSON = new JSONObject(params.get("responseJSON"));
        String adsManagerId = params.get("adsManagerId");

        Map<String, List<AdData>> companions = readCompanions(responseJSON);

        AdData ad = new AdData(responseJSON.getString("url"), responseJSON.getString("clickThru"));

        this.loadListener.onAdLoaded(responseJSON.getString("userContext"), adsManagerId, ad, companions);
      } catch (Exception e) {
        // Any failure, such as a missing field, ends here, and onAdLoaded is not called for that
        // message.
        Log.e("IMASDK", "Error parsing video ad response");
      }
    }
    else
      Log.w("IMASDK", "Unknown message: " + message);
  }

  /* Reads the companion ads of a response, grouped by size. */
  private static Map<String, List<AdData>> readCompanions(JSONObject responseJSON) throws JSONException
  {
    Map<String, List<AdData>> adData;
    if (!responseJSON.has("companions")) {
      // A response without "companions" yields an empty map rather than null.
      adData = new HashMap<String, List<AdData>>(0);
    } else {
      JSONObject companions = responseJSON.getJSONObject("companions");
      adData = new HashMap<String, List<AdData>>();
      Iterator<String> keyIt = companions.keys();
      while (keyIt.hasNext()) {
        // Each key is a size whose array becomes a list of AdData tagged with that size. For
        // example, {"300x250":[{companionId:1,...}]} gives the key "300x250" with one entry whose
        // id is 1.
        String size = keyIt.next();
        JSONArray companionArray = companions.getJSONArray(size);
        List<AdData> data = new ArrayList<AdData>();
        for (int i = 0; i < companionArray.length(); i++) {
          JSONObject obj = companionArray.getJSONObject(i);
          data.add(new AdData(obj.getInt("companionId"), size, obj.getString("src"), obj.getString("clickThru")));
        }

        adData.put(size, data);
      }
    }

    return adData;
  }

  @Override
  public final void showCompanionAd(String adsManagerId, AdData adData, ViewGroup container)
  {
    // Any previous content of the container is replaced by a single CompanionAdView.
    container.removeAllViews();
    container.addView(new CompanionAdView(container.getContext(), this, adsManagerId, adData));
  }
}

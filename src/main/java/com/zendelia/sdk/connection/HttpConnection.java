package com.zendelia.sdk.connection;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a GET request off the UI thread and hands the result to the handler: what 1 with the
 * Exception when the request failed, what 2 with the response body as a String.
 */
public class HttpConnection {

	/**
	 * Message.what values; obj is the Exception for FAILED and the body String for FINISHED.
	 */
	static final int FAILED = 1;
	static final int FINISHED = 2;

	private final Handler handler;

	public HttpConnection(final Handler handler) {
		this.handler = handler;
	}

	public void get(final String url) {
		// Each call starts its own thread. The messages run on the handler's looper thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						// getInputStream throws for HTTP error statuses, which then arrive as
						// FAILED.
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						// read returns -1 at the end of the stream, which ends the loop.
						for (int n; (n = in.read(buffer)) > 0;) {
							body.write(buffer, 0, n);
						}
						in.close();
						// The body is always decoded as UTF-8, whatever charset the response
						// declares.
						handler.sendMessage(Message.obtain(handler, FINISHED, new String(body.toByteArray(), StandardCharsets.UTF_8)));
					}
					finally {
						// The connection is dropped whether the read succeeded or threw.
						connection.disconnect();
					}
				}
				catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, FAILED, e));
				}
			}
		}).start();
	}
}

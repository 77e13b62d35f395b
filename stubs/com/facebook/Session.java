package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK 3 Session (the SDK and its sign-in service cannot be had here).
 * One active session per process, made by UiLifecycleHelper. It opens at once when LoginButton
 * asks (no sign-in screen) and grants the publish permissions asked for, as a user who accepts;
 * each new state reaches the registered callbacks on the main thread.
 */
public class Session
{
	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	static void ensureActiveSession()
	{
		if (activeSession == null)
		{
			activeSession = new Session();
		}
	}

	public List<String> getPermissions()
	{
		return new ArrayList<String>(permissions);
	}

	public boolean isOpened()
	{
		return state != SessionState.CREATED;
	}

	/** Signs in: the stand-in has no sign-in screen, so the session opens with read permission. */
	public void open()
	{
		permissions.add("basic_info");
		changeState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		permissions.addAll(request.permissions);
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	void addCallback(StatusCallback callback)
	{
		if (!callbacks.contains(callback))
		{
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	private void changeState(final SessionState newState)
	{
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (StatusCallback callback : callbacks)
				{
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}

package com.facebook.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK 3 LoginButton with the members this app added to it (the SDK
 * cannot be had here). A tap signs in through the active Session and then hands the user to the
 * UserInfoChangedCallback. For FashionTV, a tap while signed in switches Facebook sharing through
 * FashionTVPost, and a tap when the app's Facebook setting is off only shows its popup.
 */
public class LoginButton extends Button
{
	public interface FashionTVPost
	{
		void onFacebookPost();

		boolean shouldUseFacebook();

		void popupFacebook();
	}

	public interface UserInfoChangedCallback
	{
		void onUserInfoFetched(GraphUser user);
	}

	private boolean isForFashionTV;
	private FashionTVPost fashionTVPost;
	private volatile UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onTap();
			}
		});
	}

	public void setIsForFashionTV(boolean isForFashionTV)
	{
		this.isForFashionTV = isForFashionTV;
	}

	public void setFashionTVPost(FashionTVPost fashionTVPost)
	{
		this.fashionTVPost = fashionTVPost;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback)
	{
		this.userInfoChangedCallback = userInfoChangedCallback;
	}

	private void onTap()
	{
		if (isForFashionTV && !fashionTVPost.shouldUseFacebook())
		{
			fashionTVPost.popupFacebook();
			return;
		}
		Session session = Session.getActiveSession();
		// A tap while signed in never signs out here; the Facebook SDK's LoginButton offers to log
		// out.
		if (!session.isOpened())
		{
			session.open();
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if (userInfoChangedCallback != null)
					{
						userInfoChangedCallback.onUserInfoFetched(new GraphUser()
						{
						});
					}
				}
			});
		}
		else if (isForFashionTV)
		{
			fashionTVPost.onFacebookPost();
		}
	}
}

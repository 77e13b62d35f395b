package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3 interface of the same name (the SDK cannot be had here): the
 * signed-in user, handed to LoginButton.UserInfoChangedCallback once the session opens.
 */
public interface GraphUser
{
}

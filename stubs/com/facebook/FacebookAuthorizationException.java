package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 class of the same name (the SDK cannot be had here): a refused
 * login or permission request. The stand-in sign-in never refuses, so nothing throws it.
 */
public class FacebookAuthorizationException extends RuntimeException
{
}

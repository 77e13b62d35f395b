package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 class of the same name (the SDK cannot be had here): a login or
 * permission request the user cancelled. The stand-in sign-in is never cancelled.
 */
public class FacebookOperationCanceledException extends RuntimeException
{
}

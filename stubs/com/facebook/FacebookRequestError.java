package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 class of the same name (the SDK cannot be had here): the error a
 * failed Request answers with. The stand-in's requests do not fail, so nothing makes one.
 */
public class FacebookRequestError
{
}

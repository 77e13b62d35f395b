package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' exception of the same name (Play Services cannot be had here):
 * what MapsInitializer declares when the services are missing. The stand-in maps never throw it.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 enum of the same name (the SDK cannot be had here): the states
 * the stand-in Session goes through.
 */
public enum SessionState
{
	/**
	 * The Facebook SDK's enum also has OPENING and CLOSED states.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED
}

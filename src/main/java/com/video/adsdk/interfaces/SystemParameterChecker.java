package com.video.adsdk.interfaces;

/**
 * Marks the checkers that read a parameter of the system (connection, device id).
 */
public interface SystemParameterChecker {
}

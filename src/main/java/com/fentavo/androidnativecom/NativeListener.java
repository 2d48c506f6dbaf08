/*
 * Each result arrives as a job id, a success flag and a string value.
 */
package com.fentavo.androidnativecom;

/**
 * Implemented by the game's C# side and handed to AndroidNativeHandler; every job replies through it.
 */
public interface NativeListener
{
    void onAndroidReply(String id, boolean success, String value);
}

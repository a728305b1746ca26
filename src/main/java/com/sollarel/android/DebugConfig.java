/*
 * Holds a single global debug-logging flag, which is off unless set.
 */
package com.sollarel.android;

public final class DebugConfig
{
    public static boolean logEnabled = false;
}

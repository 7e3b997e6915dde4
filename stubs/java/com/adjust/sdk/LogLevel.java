// Stand-in for the Adjust Android SDK v4 LogLevel (only the level this project sets).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}

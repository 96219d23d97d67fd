// Stand-in for the Facebook Android SDK 3.x (com.facebook.LoggingBehavior): the behaviour that libappli turns on.
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}

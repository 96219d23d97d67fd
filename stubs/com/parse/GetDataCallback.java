// Stand-in for com.parse.GetDataCallback of the Parse Android SDK 1.x (see Parse.java).
package com.parse;

public abstract class GetDataCallback {
    public abstract void done(byte[] data, ParseException e);
}

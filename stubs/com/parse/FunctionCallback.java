// Stand-in for com.parse.FunctionCallback of the Parse Android SDK 1.x (see Parse.java).
package com.parse;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, ParseException e);
}

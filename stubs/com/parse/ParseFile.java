// Stand-in for com.parse.ParseFile of the Parse Android SDK 1.x (see Parse.java): a file that a
// Parse answer names by url, downloaded on demand.
package com.parse;

import java.net.URL;

public class ParseFile {
    private final String name;
    private final String url;
    private byte[] data;

    public ParseFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDataAvailable() {
        return data != null;
    }

    public byte[] getData() throws ParseException {
        if (data == null) {
            try {
                data = Parse.read(new URL(url).openStream());
            } catch (Exception e) {
                throw new ParseException(ParseException.CONNECTION_FAILED, e.toString());
            }
        }
        return data;
    }

    public bolts.Task<byte[]> getDataInBackground() {
        return Parse.task(this::getData);
    }

    /** A download already running still ends; its data is dropped. */
    public void cancel() {
        data = null;
    }

    public void getDataInBackground(final GetDataCallback callback) {
        Parse.inBackground(this::getData, callback::done);
    }
}

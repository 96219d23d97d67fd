package com.belberio.bassboost;

import com.parse.LocalParseServer;

import org.junit.rules.ExternalResource;

/** The Parse stand-in for one test: started with parse.server pointing at it, closed after. */
public class LocalParseServerRule extends ExternalResource {
    public LocalParseServer server;

    @Override
    protected void before() throws Exception {
        server = new LocalParseServer();
        System.setProperty("parse.server", server.url());
    }

    @Override
    protected void after() {
        server.close();
        System.setProperty("parse.server", "http://127.0.0.1:9");
    }
}

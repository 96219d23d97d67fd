// Stand-in for the Facebook Android SDK 3.x (com.facebook.Response): a Graph request's answer, with
// its object, or none where the request got no answer.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}

// Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphObject): a Graph API object's properties.
package com.facebook.model;

public interface GraphObject {
    Object getProperty(String propertyName);
}

// Stand-in for the old Google+ API's Person (com.google.android.gms.plus.model.people.Person).
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    Name getName();

    interface Name {
        String getGivenName();

        String getFamilyName();
    }
}

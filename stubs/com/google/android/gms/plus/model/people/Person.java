/*
 * Stand-in for Google+'s Person (com.google.android.gms.plus.model.people), which no registry
 * serves: only the members that HomeActivity reads.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Image getImage();

    interface Image {
        String getUrl();
    }
}

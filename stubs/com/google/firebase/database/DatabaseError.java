// Stand-in for Firebase's DatabaseError (not served here): the in-memory database never cancels a listener,
// so none is ever made; the type is here for ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}

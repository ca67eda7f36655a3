/*
 * Stand-in for Firebase Storage's StorageException (see FirebaseStorage).
 */
package com.google.firebase.storage;

public class StorageException extends Exception {
    StorageException(String path) {
        super("Firebase Storage is not available: " + path);
    }
}

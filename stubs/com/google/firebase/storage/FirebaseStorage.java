/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here.
 * The app's cloud-storage download route (CloudDownloadManager.useCloudStorage, never switched on)
 * is the only caller. No storage service is reachable, so every transfer fails at once and the
 * caller falls back to its plain download.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

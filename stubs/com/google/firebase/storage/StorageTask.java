/*
 * Stand-in for Firebase Storage's StorageTask (see FirebaseStorage). The transfer has already
 * failed: failure listeners are called as they are added, the others never.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class StorageTask<ResultT> {
    private final Exception failure;

    StorageTask(Exception failure) {
        this.failure = failure;
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        return this;
    }

    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        listener.onFailure(failure);
        return this;
    }

    public boolean cancel() {
        return false;
    }
}

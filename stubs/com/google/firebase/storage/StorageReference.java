/*
 * Stand-in for Firebase Storage's StorageReference (see FirebaseStorage): a path in the bucket
 * whose transfers fail at once.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(path);
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.forException(new StorageException(path));
    }
}

/*
 * Stand-in for Firebase Storage's FileDownloadTask (see FirebaseStorage).
 */
package com.google.firebase.storage;

/**
 * Each task is created already failed with a StorageException for its path, and its snapshot
 * always reports zero bytes.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(String path) {
        super(new StorageException(path));
    }

    public class TaskSnapshot {
        public long getBytesTransferred() {
            return 0;
        }

        public long getTotalByteCount() {
            return 0;
        }
    }
}

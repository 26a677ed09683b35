// Stand-in for firebase-storage (not served by Maven Central): a path under the local storage
// folder (system property "firebase.storage.dir", default stubs/storage).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public FileDownloadTask getFile(File destination) {
        File folder = new File(System.getProperty("firebase.storage.dir", "stubs/storage"));
        return new FileDownloadTask(new File(folder, path), destination);
    }
}

// Stand-in for firebase-storage (not served by Maven Central): the storage root is a local folder,
// set by the system property "firebase.storage.dir" (default stubs/storage).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

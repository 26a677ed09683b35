// Stand-in for firebase-storage (not served by Maven Central): copies a file of the local storage
// folder to the destination on a background thread; the listeners are called on the main thread,
// and a missing file fails the task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloadTask {
    private final Task<TaskSnapshot> task;

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    FileDownloadTask(final File source, final File destination) {
        final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
        task = result.getTask();
        new Thread(() -> {
            try {
                Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                result.setResult(new TaskSnapshot());
            } catch (IOException e) {
                result.setException(e);
            }
        }).start();
    }

    // Without an executor the Task calls the listener on the main thread.
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }
}

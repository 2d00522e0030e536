// Stand-in: Play Core task listener (com.google.android.play:core 1.x is not served).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

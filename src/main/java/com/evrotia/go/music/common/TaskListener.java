package com.evrotia.go.music.common;

/**
 * Lifecycle callbacks for a task. onProgress receives the reported progress value.
 */
public interface TaskListener {

    void onStart();
    
    void onFinish();
    
    void onCancel();
    
    void onProgress(int pgs);
    
    void onResult(Object result);

    /**
     * A scan ended with an error; listeners that show no scan state ignore it.
     */
    default void onScanFailed(String error) {
    }
}

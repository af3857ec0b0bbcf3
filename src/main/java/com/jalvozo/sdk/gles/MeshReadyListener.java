/*
 * Declares a callback with no arguments, invoked once mesh data is ready.
 */
package com.jalvozo.sdk.gles;

public interface MeshReadyListener {
    void onMeshReady();
}

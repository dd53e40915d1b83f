// Stand-in for the Zoom video SDK (us.zoom.sdk): listener for the initialisation result.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}

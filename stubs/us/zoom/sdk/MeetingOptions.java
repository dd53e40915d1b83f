// Stand-in for the Zoom video SDK (us.zoom.sdk): meeting options (none are set by the app).
package us.zoom.sdk;

public class MeetingOptions {
}

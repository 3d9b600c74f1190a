// Stand-in for SMSSDK: receives the outcome of each verification-code request.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * Called on the SDK's thread. result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR; on error, data
     * is a Throwable whose message is JSON with "status" and "detail".
     */
    public void afterEvent(int event, int result, Object data) {
    }
}

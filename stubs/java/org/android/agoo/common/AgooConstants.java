// Stand-in for the Umeng push SDK's channel constants: the intent extra that carries the message
// JSON of an offline notification.
package org.android.agoo.common;

public class AgooConstants {
    public static final String MESSAGE_BODY = "body";

    private AgooConstants() {
    }
}

// Stand-in for the CC live SDK: the room layout a replay login answers with.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
}

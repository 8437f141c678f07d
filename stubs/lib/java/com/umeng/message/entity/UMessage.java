// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity); a plain stand-in for an outside push service.
package com.umeng.message.entity;

public class UMessage {
    /** The message's custom payload. */
    public String custom;
}

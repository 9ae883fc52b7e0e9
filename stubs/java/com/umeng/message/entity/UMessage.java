// Stand-in for com.umeng.message.entity.UMessage of the Umeng push SDK (closed; not served complete by any
// registry): a received push message; custom is the message's own content set by the sender.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
}

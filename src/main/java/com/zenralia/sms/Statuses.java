package com.zenralia.sms;

/**
 * A message status update from the gateway: the message's idx, its status code and when the
 * status was set.
 */
public class Statuses implements java.io.Serializable {
    private int idx;
    private int msg_status;
    private String timestamp;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

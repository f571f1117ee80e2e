package com.zenralia.sms;

/**
 * A message the gateway holds for the account: its idx, number, text and status code.
 */
public class Messages implements java.io.Serializable {
    private int idx;
    private String number;
    private String text;
    private int status;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

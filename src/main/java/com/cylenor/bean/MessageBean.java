/*
 * Holds one message's title, issue time, content, id and read state as Strings, plus a Boolean
 * letterShowing flag that starts false.
 */
package com.cylenor.bean;

public class MessageBean {

    private String title;
    private String issueTime;
    private String content;
    private String msgId;
    /**
     * A String, so a read check compares text rather than a boolean.
     */
    private String readStat;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public Boolean getLetterShowing() {
        return letterShowing;
    }

    public void setLetterShowing(Boolean letterShowing) {
        this.letterShowing = letterShowing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getReadStat() {
        return readStat;
    }

    public void setReadStat(String readStat) {
        this.readStat = readStat;
    }

    /**
     * Set to false at construction even though it is declared after the accessors; as a Boolean
     * wrapper it can still be set to null, and unboxing a null from getLetterShowing into a
     * boolean throws NullPointerException.
     */
    private Boolean letterShowing =false;
}

/*
 * Operation status that also carries a settable text string alongside the inherited state.
 */
package com.telrerix.comments;

public class MessageOperationStatus extends OperationStatus {

    private String text;

    public MessageOperationStatus(DataStatus state) {
        super(state);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

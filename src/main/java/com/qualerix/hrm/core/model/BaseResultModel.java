package com.qualerix.hrm.core.model;

/**
 * Common envelope of the server's answers: a state code, a message and the typed data.
 */
public class BaseResultModel<T> {
    private int state;
    private String message;
    private T data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}

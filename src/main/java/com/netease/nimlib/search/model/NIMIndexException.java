/*
 * Checked base exception for index operations; isBusy defaults to false, and subclasses override
 * it to mark the busy case.
 */
package com.netease.nimlib.search.model;

public class NIMIndexException extends Exception {
    private static final long serialVersionUID = -4045601267315586789L;

    public NIMIndexException(String message) {
        super(message);
    }

    public boolean isBusy() {
        return false;
    }

}

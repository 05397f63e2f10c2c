/*
 * Index exception whose isBusy returns true, so callers can tell a busy index apart from other
 * index failures.
 */
package com.netease.nimlib.search.model;

public class NIMIndexBusyException extends NIMIndexException {

    private static final long serialVersionUID = 3374596591328907630L;

    public NIMIndexBusyException(String message) {
        super(message);
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}

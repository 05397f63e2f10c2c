/*
 * Index exception for bad parameters; isBusy is pinned to false, the same as the base class
 * default.
 */
package com.netease.nimlib.search.model;

public class NIMIndexParamException extends NIMIndexException{

    private static final long serialVersionUID = 3374596591328907630L;

    public NIMIndexParamException(String message) {
        super(message);
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}

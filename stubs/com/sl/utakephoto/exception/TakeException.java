// Part of the small working replacement for the photo picker com.sl.utakephoto (see UTakePhoto).
package com.sl.utakephoto.exception;

public class TakeException extends Exception {

    public TakeException(String message) {
        super(message);
    }
}

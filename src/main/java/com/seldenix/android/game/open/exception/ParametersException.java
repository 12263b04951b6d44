package com.seldenix.android.game.open.exception;

/**
 * Thrown by the public API when a required argument is missing.
 */
public class ParametersException extends Exception {

    public ParametersException(String message) {
        super(message);
    }
}

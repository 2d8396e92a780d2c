/*
 * Checked exception with a message-only constructor and one that also keeps the underlying cause.
 */
package com.quavovik.twlce.world;

public final class TutorialWorldCopyException extends Exception {
    public TutorialWorldCopyException(String message) {
        super(message);
    }

    public TutorialWorldCopyException(String message, Throwable cause) {
        super(message, cause);
    }
}

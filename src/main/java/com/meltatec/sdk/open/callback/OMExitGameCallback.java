/*
 * Called when the game should exit; it carries no arguments.
 */
package com.meltatec.sdk.open.callback;

public interface OMExitGameCallback {
    void exitGame();
}

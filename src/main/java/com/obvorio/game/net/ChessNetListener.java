/*
 * Callback for server requests: a success flag, a cancel flag, the server message and the response
 * data as JSON text.
 */
package com.obvorio.game.net;

public abstract interface ChessNetListener {
    void onResult(boolean isSuc, boolean isCancel, String msg,
                  final String data);
}

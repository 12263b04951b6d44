package com.seldenix.android.game.jsbridge;

/**
 * Handler a BridgeWebView keeps for bridge messages that name no handler of their own.
 */
public class DefaultBridgeHandler {

    public DefaultBridgeHandler() {
    }
}

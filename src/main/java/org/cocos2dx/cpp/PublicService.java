/*
 * Keeps one process-wide GameHandlerInterface in an eagerly created singleton. AppActivity stores
 * itself here in onCreate, and getGameHandler returns null until something has been set.
 */
package org.cocos2dx.cpp;

/** Holds the GameHandlerInterface that BridgeJNI forwards to. */
public class PublicService {
    private static final PublicService instance = new PublicService();
    private GameHandlerInterface gameHandler;

    public static PublicService getInstance() {
        return instance;
    }

    public GameHandlerInterface getGameHandler() {
        return gameHandler;
    }

    public void setGameHandler(GameHandlerInterface handler) {
        gameHandler = handler;
    }
}

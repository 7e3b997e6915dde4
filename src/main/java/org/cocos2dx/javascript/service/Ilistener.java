package org.cocos2dx.javascript.service;

/**
 * Listeners that SDKClass keeps for init and login.
 */
public interface Ilistener {

    interface InitListener {
        void init(boolean init);
    }

    interface LoginListener {
    }
}

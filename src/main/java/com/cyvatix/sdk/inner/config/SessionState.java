/*
 * Serializable class with three private fields that default to loggedIn true and an empty token
 * and userName; it has no accessors.
 */
package com.cyvatix.sdk.inner.config;

import java.io.Serializable;

public class SessionState implements Serializable {
    private boolean loggedIn = true;
    private String token ="";
    private String userName = "";

}

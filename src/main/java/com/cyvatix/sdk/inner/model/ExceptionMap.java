/*
 * Holds a map from integer keys to exception classes, which callers can replace as a whole.
 */
package com.cyvatix.sdk.inner.model;

import java.util.TreeMap;

public class ExceptionMap {
    private TreeMap<Integer, Class<? extends Exception>> exceptionMap = new TreeMap<>();

    public ExceptionMap() {
        setExceptionMap(null);
    }

    public void setExceptionMap(TreeMap<Integer, Class<? extends Exception>> map) {
        // A null argument is ignored, so the constructor's call leaves the empty map it started
        // with.
        if (map != null){
            this.exceptionMap.clear();
            this.exceptionMap = map;
        }
    }
}

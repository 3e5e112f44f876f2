/*
 * Wraps a String-to-String map in a Serializable holder so parameters can go into an Intent.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Intent 的参数表
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setMap. Java serialization writes this field, so the map object set here must
     * itself be serializable.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}

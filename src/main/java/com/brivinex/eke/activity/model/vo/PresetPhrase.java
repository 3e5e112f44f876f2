/*
 * Holds one preset phrase as a single string.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 预设短语
 */
public class PresetPhrase {
    private String phrase;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}

/*
 * A mutable key/value string pair, with public fields and matching getters and setters.
 */
package ru.syvitro.online.utils;

public class Parameter {

    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

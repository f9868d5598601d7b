/*
 * Single no-argument callback; each caller decides what onAction means.
 */
package ru.syvitro.online.task;

public interface IYPYCallback {
    void onAction();
}

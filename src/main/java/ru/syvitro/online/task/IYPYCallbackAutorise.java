/*
 * Single callback that hands a token string to its implementer.
 */
package ru.syvitro.online.task;

public interface IYPYCallbackAutorise {
    void onActionTrack(String token);
}

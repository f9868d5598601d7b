/*
 * Declares no constants or members; implementing it adds nothing to a class.
 */
package ru.syvitro.online.constants;

public interface IXmusicSoundCloudConstants {
}

/*
 * Declares no members; implementing it adds nothing to a class.
 */
package ru.syvitro.online.setting;

public interface IYPYSettingConstants {
}

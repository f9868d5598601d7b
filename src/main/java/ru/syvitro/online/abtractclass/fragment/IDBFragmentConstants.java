/*
 * String keys shared by fragment code; classes implementing the interface can use them
 * unqualified.
 */
package ru.syvitro.online.abtractclass.fragment;

public interface IDBFragmentConstants {
    String KEY_NAME_FRAGMENT = "name_fragment";
    /**
     * 關鍵字
     */
    String KEY_NAME_KEYWORD = "keyword";
    String KEY_ID_FRAGMENT = "id_fragment";
    String KEY_INDEX = "index";
    /**
     * 圖像位址
     */
    String KEY_PATH_IMAGE = "path_image";
}

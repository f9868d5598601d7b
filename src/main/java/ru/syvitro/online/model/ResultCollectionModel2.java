/*
 * Wraps a Gson-parsed "response" object of sections and derives from it a cached list of
 * ResultModel entries taken from the first "song" section that has hits.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultCollectionModel2 {
    @SerializedName("response")
    private SectionsModel listCollectionObjects;
    private transient ArrayList<ResultModel> listTrackObjects;

    public SectionsModel getListCollectionObjects() {
        return listCollectionObjects;
    }

    /**
     * Returns null when the response is null, and otherwise an empty list if no section qualifies;
     * an empty result is rebuilt on every call, while a non-empty one is reused.
     */
    public ArrayList<ResultModel> getListTrackObjects() {
        if (listCollectionObjects != null) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {
                listTrackObjects = new ArrayList<>();
                if (listCollectionObjects.getSectionModel() != null && !listCollectionObjects.getSectionModel().isEmpty()) {
                    for (SectionModel sectionModel : listCollectionObjects.getSectionModel()) {
                        // A section qualifies only if its type equals "song" and its hits list is
                        // non-null and non-empty; any other section is skipped.
                        if (!TextUtils.isEmpty(sectionModel.getType()) && sectionModel.getType().equals("song")
                                && sectionModel.getHits() != null && !sectionModel.getHits().isEmpty()) {
                            for (HitsModel hitsModel : sectionModel.getHits()) {
                                // Hits whose preset is null are skipped, so the result can be
                                // shorter than the hits list.
                                if (hitsModel.getPreset() != null)
                                    listTrackObjects.add(hitsModel.getPreset());
                            }

                            // Stops after the first qualifying section, so later "song" sections
                            // are ignored; for example, two song sections with 3 and 5 non-null
                            // presets give 3 entries.
                            break;
                        }
                    }
                }

            }
        }
        return listTrackObjects;
    }

    public void setListCollectionObjects(SectionsModel listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }


}

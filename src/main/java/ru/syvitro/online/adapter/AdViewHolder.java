package ru.syvitro.online.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.syvitro.online.R;

/**
 * The own-ad row of the track lists (item_list_adview_my). The adapters read its views under
 * their own names, so each view stands under each of them.
 */
public class AdViewHolder  extends RecyclerView.ViewHolder {
    public final TextView buttonText, actionText, buttonView;
    public final ImageView iconImage, iconView;
    public final TextView headerText, headerView;
    public final TextView bodyText, descriptionText, textView, bodyView;
    public final View adLayout, actionLayout, adFrame;

    public AdViewHolder(View itemView) {
        super(itemView);
        buttonText = actionText = buttonView = itemView.findViewById(R.id.ad_button);
        iconImage = iconView = itemView.findViewById(R.id.ad_icon);
        headerText = headerView = itemView.findViewById(R.id.ad_header);
        bodyText = descriptionText = textView = bodyView = itemView.findViewById(R.id.ad_body);
        adLayout = actionLayout = adFrame = itemView.findViewById(R.id.ad_layout);
    }
}

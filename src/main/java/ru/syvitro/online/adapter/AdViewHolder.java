package ru.syvitro.online.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.syvitro.online.R;

/**
 * The own-ad row of the track lists (item_list_adview_my). Every adapter reads its views under
 * these five names.
 */
public class AdViewHolder  extends RecyclerView.ViewHolder {
    public final TextView buttonText;
    public final ImageView iconImage;
    public final TextView headerText;
    public final TextView bodyText;
    public final View adLayout;

    public AdViewHolder(View itemView) {
        super(itemView);
        buttonText = itemView.findViewById(R.id.ad_button);
        iconImage = itemView.findViewById(R.id.ad_icon);
        headerText = itemView.findViewById(R.id.ad_header);
        bodyText = itemView.findViewById(R.id.ad_body);
        adLayout = itemView.findViewById(R.id.ad_layout);
    }
}

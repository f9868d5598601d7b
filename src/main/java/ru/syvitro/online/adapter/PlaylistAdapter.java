/*
 * Binds locally stored playlists into rows of a recycled list. Each row shows the name, a
 * track-count phrase chosen by the count's last digit, artwork or a default drawable, and a
 * duration when one exists. Taps on the row, the play button and the menu icon are forwarded to
 * one OnPlaylistListener set through setOnPlaylistListener; until one is set, these clicks do
 * nothing. The class overrides two hooks of the base adapter, which keeps the list, and both hooks
 * must agree on PlaylistViewHolder.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.PlaylistModel;

public class PlaylistAdapter extends DBRecyclerViewAdapter implements IXMusicConstants {

	public final YPYFragmentActivity activity;
	public final LayoutInflater inflater;
	/**
	 * Receives every click from bound rows. Handlers read it at click time, not at bind time, so
	 * setting or replacing it later also affects rows already on screen.
	 */
	public OnPlaylistListener listener;

	public PlaylistAdapter(YPYFragmentActivity activity,
			ArrayList<PlaylistModel> mListObjects) {
		// The list goes to the base adapter and is read back as mListObjects while binding.
		super(activity, mListObjects);
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both casts assume every list element is a PlaylistModel and every holder came from
		// onCreateNormalViewHolder; anything else throws ClassCastException.
		final PlaylistModel item = (PlaylistModel) mListObjects.get(position);
		final PlaylistViewHolder mhHolder = (PlaylistViewHolder) holder;

		// Bind Playlist Name
		mhHolder.nameText.setText(item.getName());

		// Bind Number Of Musics

		int number_music = (int) item.getNumberTracks();
		int last_digit = lastDigit(number_music);

		String number = "";
		// Picks one of three count strings. Traced: 1 and 21 use format_number_music; 2, 3, 4, 22
		// and 34 use format_number_music_new; 0, 5, 11, 12 and 25 use format_number_musics,
		// because 11 to 19 fail both the above-20 and below-5 tests.
		if (last_digit == 1 && number_music > 20 || number_music == 1) {

			number = String.format(
					activity.getString(R.string.format_number_music),
					String.valueOf(number_music));

		} else if (last_digit > 0
				&& last_digit < 5
				&& ((number_music > 20) || (number_music < 5))) {

			number = String.format(
					activity.getString(R.string.format_number_music_new),
					String.valueOf(number_music));

		} else {

			number = String.format(
					activity.getString(R.string.format_number_musics),
					String.valueOf(number_music));

		}

		// A null or empty artwork path sets the default drawable directly; otherwise the path and
		// that drawable are handed to GlideImageLoader.
		String artwork = item.getArtwork();
		// Bind Artwork

		if (!TextUtils.isEmpty(artwork)) {
			GlideImageLoader.displayImage(activity, mhHolder.artworkImage,
					artwork, R.drawable.ic_rect_music_default);

		} else {
			mhHolder.artworkImage
					.setImageResource(R.drawable.ic_rect_music_default);

		}

		long duration = item.getDurration();

		// A duration of zero or less hides the text. A positive one is formatted by the activity
		// and shown, and any exception from doing so is caught and dropped.
		if (duration > 0) {
			try {
				mhHolder.durationText.setText(activity.formatMs(duration));
				mhHolder.durationText.setVisibility(View.VISIBLE);

			} catch (Exception e) {
			}
		} else {
			mhHolder.durationText.setVisibility(View.GONE);
		}

		// bind play control

		if (mhHolder.playButton != null) {
			// Handlers are set again on every bind because holders are reused for other positions;
			// each lambda captures this row's item.
			mhHolder.playButton.setOnClickListener(view -> {

				playPlaylist(item, view);

			});
		}

		// Bind playlist number_music
		mhHolder.countText.setText(number);

		// The layout may lack card_view. When the card exists its taps open the detail, otherwise
		// layout_root's taps do; both paths end in listener.onViewDetail.
		if (mhHolder.cardView != null) {
			mhHolder.cardView.setOnClickListener(view -> {

				openPlaylist(item, view);

			});
		} else {
			mhHolder.rootLayout.setOnClickListener(view -> {
				openPlaylistDetail(item, view);
			});

		}

		// Bind menu image
		mhHolder.menuImage.setOnClickListener(view -> {
			// The listener receives the holder's menu icon along with the item.
			showPlaylistMenu(mhHolder, item, view);

		});
	}

	private void openPlaylist(PlaylistModel item, View view) {
		if (listener != null) {
			listener.onViewDetail(item);
		}
	}

	private void openPlaylistDetail(PlaylistModel item, View view) {
		if (listener != null) {
			listener.onViewDetail(item);
		}

	}

	private void playPlaylist(PlaylistModel item, View view) {
		if (listener != null) {
			listener.onPlay(item);
		}

	}

	private void showPlaylistMenu(PlaylistViewHolder mhHolder,
			PlaylistModel item, View view) {
		if (listener != null) {
			listener.showPopUpMenu(mhHolder.menuImage, item);
		}
	}

	/**
	 * The absolute value is taken before the remainder so that -21 gives 1 rather than -1; 23
	 * gives 3.
	 */
	public final int lastDigit(int number_music) {
		return Math.abs(number_music) % 10;

	}

	@Override
	public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent,
			int viewType) {
		// The row is inflated with the parent for its layout parameters but is not attached, since
		// RecyclerView attaches it itself.
		final View view = inflater.inflate(R.layout.item_list_playlist, parent,
				false);
		return new PlaylistViewHolder(view);
	}

	public static class PlaylistViewHolder extends
			RecyclerView.ViewHolder {

		/**
		 * findViewById returns null when the layout has no imageViewBut, which is why binding
		 * checks this field before using it.
		 */
		public final ImageView playButton;
		public final View rootLayout;
		@Nullable
        public final CardView cardView;
		public final TextView nameText;
		public final TextView countText;
		public final ImageView menuImage;
		public final ImageView artworkImage;
		public final TextView durationText;

		/**
		 * Each child is looked up once per holder, so later binds do not search the view tree
		 * again.
		 */
		public PlaylistViewHolder(View itemView) {
			super(itemView);
			this.playButton = itemView.findViewById(R.id.imageViewBut);
			this.rootLayout = itemView.findViewById(R.id.layout_root);
			this.cardView = itemView.findViewById(R.id.card_view);
			this.nameText = itemView
					.findViewById(R.id.tv_playlist_name);
			this.countText = itemView.findViewById(R.id.tv_number_music);
			this.menuImage = itemView.findViewById(R.id.img_menu);
			this.artworkImage = itemView.findViewById(R.id.img_playlist);
			this.durationText = itemView
					.findViewById(R.id.tv_duration);
		}
	}

	public void setOnPlaylistListener(OnPlaylistListener listener) {
		this.listener = listener;
	}

	/**
	 * One callback for each row action; each is called from the click handlers set during binding.
	 */
	public interface OnPlaylistListener {

		void onPlay(PlaylistModel playlistModel);

		void onViewDetail(PlaylistModel playlistModel);

		void showPopUpMenu(View view, PlaylistModel playlistModel);

	}

}

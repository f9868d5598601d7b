/*
 * Binds web playlists into the same row layout as PlaylistAdapter and adds endless scrolling. When
 * the RecyclerView uses a LinearLayoutManager, a scroll listener calls
 * OnLoadMoreListener.onLoadMore once the last item becomes visible, then sets loading. That flag
 * blocks further requests until the caller invokes setLoaded after appending data. Each row shows
 * a title with an optional set type, a count phrase or the description, artwork, and a duration or
 * date; clicks go to OnPlaylistListener if one is set.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.PlaylistModelWeb;

public class PlaylistWebAdapter extends DBRecyclerViewAdapter implements IXMusicConstants {

	public final YPYFragmentActivity activity;
	public final LayoutInflater inflater;
	public final int itemViewType = 1;
	public OnLoadMoreListener loadMoreListener;
	public OnPlaylistListener playlistListener;
	/**
	 * True from the moment a load is requested until setLoaded is called; every scroll event
	 * checks it, so the end of the list asks for one load at a time.
	 */
	public boolean loading;
	/**
	 * Both positions are refreshed from the layout manager on each scroll callback.
	 */
	public int lastVisiblePosition;
	public int totalItemCount;

	public PlaylistWebAdapter(RecyclerView recyclerView,
			YPYFragmentActivity activity,
			ArrayList<PlaylistModelWeb> mListObjects) {
		super(activity, mListObjects);

		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With any other layout manager, or none at all, no scroll listener is added and load-more
		// never fires.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			recyclerView
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);
							totalItemCount = linearLayoutManager.getItemCount();
							lastVisiblePosition = linearLayoutManager
									.findLastVisibleItemPosition();
							// Fires once the last visible index reaches the end: with 20 items,
							// position 19 gives 20 <= 20. Loading is set true even when no
							// listener is set or the callback throws, so the next request waits
							// for setLoaded.
							if (!loading
									&& totalItemCount <= (lastVisiblePosition + 1)) {
								if (loadMoreListener != null) {
									try {
										loadMoreListener.onLoadMore();
									} catch (Exception e) {
									}
								}
								loading = true;
							}
						}
					});
		}

	}

	@Override
	public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The casts assume PlaylistModelWeb elements and holders made by onCreateNormalViewHolder;
		// anything else throws ClassCastException.
		final PlaylistModelWeb item = (PlaylistModelWeb) mListObjects
				.get(position);
		final WebPlaylistViewHolder mhHolder = (WebPlaylistViewHolder) holder;

		// The name stays empty when the title is empty, even if set_type has text. Otherwise the
		// set type is added in parentheses: title Mix with set type album gives "Mix (album)".
		String playlistName = "";
		if (!TextUtils.isEmpty(item.getTitle())) {
			playlistName = item.getTitle();

			if (!TextUtils.isEmpty(item.getSet_type())) {
				playlistName += " (" + item.getSet_type() + ")";
			}
		}

		// Bind Playlist Name
		mhHolder.nameText.setText(playlistName);

		// Bind Number Of Musics

		int number_music = item.getTrack_count();
		int last_digit = lastDigit(number_music);

		String number = "";
		// Same last-digit rule as PlaylistAdapter. 1 and 21 take format_number_music; 2 to 4 and
		// 22 to 24 take format_number_music_new; 0, 5 to 20 and 25 take format_number_musics.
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


		// Bind Artwork


		String artworkUrl = item.getArtworkUrl();

		// A non-empty URL is handed to GlideImageLoader with the default drawable; otherwise that
		// drawable is set directly.
		if (!TextUtils.isEmpty(artworkUrl)) {

			GlideImageLoader.displayImage(activity, mhHolder.artworkImage,
					artworkUrl, R.drawable.ic_rect_music_default);

		} else {
			mhHolder.artworkImage.setImageResource(R.drawable.ic_rect_music_default);
		}

		long duration = item.getDuration();

		// A positive duration takes priority. Otherwise a non-empty date string fills the same
		// text view, and with neither the view is hidden. Exceptions in either display path are
		// caught and ignored.
		if (duration > 0) {
			try {

				mhHolder.durationText.setText(activity.formatMs(duration));
				mhHolder.durationText.setVisibility(View.VISIBLE);

			} catch (Exception e) {
			}

		} else {
			if (!TextUtils.isEmpty(item.getDate())) {
				try {

					mhHolder.durationText.setText(item.getDate());
					mhHolder.durationText.setVisibility(View.VISIBLE);

				} catch (Exception e) {
				}

			} else {
				mhHolder.durationText.setVisibility(View.GONE);
			}

		}

		String desc = "";
		// A count of zero replaces the count phrase with the description, or with empty text when
		// there is none. Any other count shows the phrase chosen above.
		if (number_music == 0) {

			if (!TextUtils.isEmpty(item.getDescription())) {

				desc = item.getDescription();

			}

		} else {
			desc = number;
		}

		// Bind playlist number_music
		mhHolder.countText.setText(desc);


		// The layout may lack card_view. When present the card takes the tap, otherwise
		// layout_root does; both reach onViewDetail.
		if (mhHolder.cardView != null) {
			mhHolder.cardView.setOnClickListener(view -> {
				openWebPlaylist(item, view);
			});
		} else {
			mhHolder.rootLayout.setOnClickListener(view -> {
				openWebPlaylistDetail(item, view);
			});

		}

		// The play button may be missing from the layout, so it is checked before a handler is
		// set; the lambda captures this row's item.
		if (mhHolder.playButton != null) {
			mhHolder.playButton.setOnClickListener(view -> {
				playWebPlaylist(item, view);
			});
		}

		// Bind menu image
		mhHolder.menuImage.setOnClickListener(view -> {

			// The listener receives the holder's menu icon together with the item.
			showWebPlaylistMenu(mhHolder, item, view);

		});
	}


	private void openWebPlaylist(PlaylistModelWeb item, View view) {

		if (playlistListener != null) {
			playlistListener.onViewDetail(item);
		}

	}

	private void openWebPlaylistDetail(PlaylistModelWeb item, View view) {

		if (playlistListener != null) {
			playlistListener.onViewDetail(item);
		}

	}

	private void playWebPlaylist(PlaylistModelWeb item, View view) {


		if (playlistListener != null) {
			playlistListener.onPlay(item);
		}

	}


	private void showWebPlaylistMenu(WebPlaylistViewHolder mhHolder,
			PlaylistModelWeb item, View view) {


		if (playlistListener != null) {
			playlistListener.showPopUpMenu(mhHolder.menuImage, item);
		}

	}

	/**
	 * The absolute value is taken first, so -23 gives 3, the same as 23.
	 */
	public final int lastDigit(int number_music) {
		return Math.abs(number_music) % 10;

	}

	@Override
	public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent,
			int viewType) {
		// Uses the same row layout as PlaylistAdapter, so both holder classes look up the same
		// ids.
		final View v = inflater
				.inflate(R.layout.item_list_playlist, parent, false);
		return new WebPlaylistViewHolder(v);
	}

	/**
	 * findViewById leaves a field null when the layout lacks that id; binding checks playButton
	 * and cardView for this.
	 */
	public static class WebPlaylistViewHolder extends
			RecyclerView.ViewHolder {

		public final ImageView playButton;
		public final View rootLayout;
		@Nullable
        public final CardView cardView;
		public final TextView nameText;
		public final TextView countText;
		public final ImageView menuImage;
		public final ImageView artworkImage;
		public final TextView durationText;

		public WebPlaylistViewHolder(View itemView) {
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

	/**
	 * Clears the flag set by the scroll listener; until it is called, scrolling to the end never
	 * requests another page.
	 */
	public void setLoaded() {
		loading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
	}

	public void setOnPlaylistListener(OnPlaylistListener listener) {
		this.playlistListener = listener;
	}

	/**
	 * The scroll listener calls it on the UI thread that delivers scroll events, and it is
	 * expected to append items and then call setLoaded.
	 */
	public interface OnLoadMoreListener {

		void onLoadMore();
	}

	public interface OnPlaylistListener {

		void onPlay(PlaylistModelWeb playlistModel);

		void onViewDetail(PlaylistModelWeb playlistModel);

		void showPopUpMenu(View view, PlaylistModelWeb playlistModel);

	}
}

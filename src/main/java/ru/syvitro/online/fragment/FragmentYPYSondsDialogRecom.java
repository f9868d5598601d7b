/*
 * Shows a list of tracks as selectable tags, lets the user pick seeds from it, and turns the picks
 * into search names for a background lookup in one of three catalogs: Spotify through a client
 * library, or the Deezer or Apple Music web APIs. onCreateView fills selectedTags from the list,
 * and for lists over 20 it adds a text field whose prefix filter fills suggestTags. The ok button
 * calls startRecommendation, which rebuilds names from the selected tags and starts
 * RecommendationTask. The task reads names and type on a worker thread and gathers related
 * artists, albums, playlists and tracks into its results list. onPostExecute hands that list to
 * the host activity and closes the dialog, or shows a toast when the list is empty.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.Artist;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.RecommendationResponse;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;
import ru.syvitro.online.view.tagview.TagContainerLayout;
import ru.syvitro.online.view.tagview.TagView;

/**
 * Dialog for picking up to 6 seeds from a given list and fetching recommendations from the source
 * chosen by type. setTracks and setArtist must be called before the view is created,
 * because onCreateView reads them. type is read when the task runs.
 */
public class FragmentYPYSondsDialogRecom extends DialogFragment implements IXMusicConstants {

	/**
	 * Set in onCreateView. RecommendationTask shows it in onPreExecute and hides it in
	 * onPostExecute.
	 */
	private ProgressBar progressBar;
	/**
	 * selectedTags holds the candidate seeds the user toggles on and off. suggestTags holds the
	 * prefix matches from filterTags.
	 */
	private TagContainerLayout suggestTags, selectedTags;
	/**
	 * Chooses which setter fills selectedTags. It also chooses which TrackModel field
	 * startRecommendation uses as the search name: the title when true, the author when false.
	 */
	private boolean artist;
	/**
	 * The full candidate list. filterTags searches all of it, while selectedTags shows at most its
	 * first 20 entries.
	 */
	private ArrayList<TrackModel> tracks = new ArrayList<>();
	/**
	 * Cast from getActivity, so the host must be a YPYMainActivity. It supplies toasts, string
	 * resources, the locale and the destination for results.
	 */
	private YPYMainActivity activity;
	/**
	 * Search terms written by startRecommendation and read by doInBackground on the worker thread.
	 * There is one term per selected tag whose chosen field is non-empty.
	 */
	private ArrayList<String> names = new ArrayList<>();
	/**
	 * The subset of tracks placed in selectedTags: the first 20 entries when there are more than
	 * 20, otherwise all of them.
	 */
	private final ArrayList<TrackModel> visibleTracks = new ArrayList<>();
	/**
	 * Selects the branch in doInBackground (0, 1 or 2) and is passed on to reloadTabForRec with
	 * the results. Any other value leaves results empty, so the not-found toast is shown.
	 */
	private int type;

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is shared with the artist picker, which is why the heading text is set
		// explicitly below.
		View view = inflater.inflate(R.layout.content_recomend_artist, container, false);
		activity = (YPYMainActivity) getActivity();

		TextView textView = view.findViewById(R.id.textView);
		textView.setText(R.string.choosartist);

		selectedTags = view.findViewById(R.id.tagcontainerLayout1);
		suggestTags = view.findViewById(R.id.tagcontainerLayout2);

		Button closeButton = view.findViewById(R.id.button);
		// dismissAllowingStateLoss lets the dialog close even after the host's state has been
		// saved. Any exception is swallowed so the click cannot crash.
		closeButton.setOnClickListener(v -> {
			try {
				dismissAllowingStateLoss();
			} catch (Exception err) {
			}
		});

		Button button = view.findViewById(R.id.buttonok);
		final EditText tagEditText = view.findViewById(R.id.text_tag);
		// Each keystroke refilters the suggestions. The field is hidden when the list has 20 or
		// fewer entries, so typing only matters for longer lists.
		tagEditText.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Exceptions from filtering are swallowed, so a bad model only stops that
						// refresh of suggestions.
						try {
							filterTags(s);
						} catch (Exception err) {
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				}
		);

		// Three cases. With more than 20 tracks, the first 20 are shown and the filter field stays
		// visible to reach the rest; for example, 35 tracks give 20 tags plus search. With 1 to 20
		// tracks, all are shown and the field is hidden. With none, the dialog reports an error
		// and closes.
		if (!tracks.isEmpty() && tracks.size() > 20) {
			int i = 0;
			for (TrackModel model : tracks) {
				// i counts additions before the check, so entries 0 to 19 are added and the 21st
				// entry triggers the break.
				if (i > 19) {
					break;
				}
				i++;
				visibleTracks.add(model);
			}
		} else if (!tracks.isEmpty()) {
			visibleTracks.addAll(tracks);
			tagEditText.setVisibility(View.INVISIBLE);
		} else {
			// The rest of onCreateView still runs and returns a view, but visibleTracks stays
			// empty, so no tags are set.
			activity.showToastError("List empty");
			try {
				dismissAllowingStateLoss();
			} catch (Exception e) {
			}
		}

		// startRecommendation reads selectedTags and names. The listeners below must be registered
		// before the user can reach this button.
		button.setOnClickListener(v -> startRecommendation(v));

		progressBar = view.findViewById(R.id.progressBar1);
		selectedTags.setOnTagClickListener(
				new TagView.OnTagClickListener() {
					@Override
					public void onTagClick(int position, TrackModel model) {
						// Enforces the 6-seed limit. With 5 selected, the size is 5 (not above 5),
						// so the click selects a 6th. With 6 selected, only a tag that is already
						// selected can be toggled, which deselects it. Any other click shows the
						// limit toast.
						if (selectedTags.getSelectedTagViewPositions().size() <= 5) {
							selectedTags.toggleSelectTagView(position);
						} else {
							// getTagView can return null for the position, so it is checked before
							// reading its selection state.
							if (selectedTags.getTagView(position) != null && selectedTags.getTagView(position).getIsViewSelected()) {
								selectedTags.toggleSelectTagView(position);
							} else {
								try {
									activity.showToastError("Maximum 6 tracks");
								} catch (Exception err) {
								}
							}
						}
					}

					@Override
					public void onSelectedTagDrag(int position, TrackModel model) {
					}

					@Override
					public void onTagCrossClick(int position) {
					}

					@Override
					public void onTagLongClick(int position, TrackModel model) {
					}
				}
		);

		suggestTags.setOnTagClickListener(
				new TagView.OnTagClickListener() {
					@Override
					public void onTagClick(int position, TrackModel model) {
						// Uses the selected count of selectedTags, the same 6-tag limit as above. The
						// clicked suggestion is added to selectedTags, not selected here.
						if (selectedTags.getSelectedTagViewPositions().size() <= 5) {
							selectedTags.addTagSongs(model);
						} else {
							try {
								activity.showToastError("Maximum 6 tracks");
							} catch (Exception err) {
							}
						}
					}

					@Override
					public void onSelectedTagDrag(int position, TrackModel model) {
					}

					@Override
					public void onTagCrossClick(int position) {
					}

					@Override
					public void onTagLongClick(int position, TrackModel model) {
					}
				}
		);

		// Both setters receive the same list. The artist flag picks between them because artist
		// tags and song tags are built differently by TagContainerLayout.
		if (!visibleTracks.isEmpty()) {
			if (artist) {
				selectedTags.setTags(visibleTracks);
			} else {
				selectedTags.setTagsSongs(visibleTracks);
			}
		}
		return view;
	}

	/**
	 * Runs after the dialog window exists, so getDialog and getWindow are expected to be non-null
	 * here. requireNonNull turns a missing one into an immediate exception.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = Objects.requireNonNull(getDialog());
		Window window = Objects.requireNonNull(dialog.getWindow());
		// Makes the dialog span the screen width, with its height following the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Must be called before onCreateView, because that method reads the flag to fill the tags.
	 * startRecommendation reads it again when the ok button is pressed.
	 */
	public void setArtist(boolean artist) {
		this.artist = artist;
	}

	/**
	 * The list is stored by reference, not copied. The caller should not change it while the
	 * dialog is shown.
	 */
	public void setTracks(ArrayList<TrackModel> tracks) {
		this.tracks = tracks;
	}

	/**
	 * Does a case-insensitive prefix match on titles over the full tracks list, not just the
	 * visible 20. For example, typing "be" matches "Beat It" and "BELIEVE" but not "Maybe". An
	 * empty query clears the suggestions. With an empty tracks list nothing changes.
	 */
	private void filterTags(CharSequence cs) {
		if (TextUtils.isEmpty(cs)) {
			suggestTags.removeAllTags();
		} else if (!tracks.isEmpty()) {
			String q = cs.toString();
			ArrayList<TrackModel> tags = new ArrayList<>();
			for (TrackModel model : tracks) {
				// Both sides are lowercased with the default locale before startsWith.
				if (model.getTitle().toLowerCase().startsWith(q.toLowerCase())) {
					tags.add(model);
				}
			}
			suggestTags.setTags(tags);
		}
	}

	/**
	 * Builds names from the currently selected tags and starts one RecommendationTask. With no
	 * selection, it shows a toast and starts nothing.
	 */
	private void startRecommendation(View view) {
		if (selectedTags.getSelectedTagViewTrack() != null && !selectedTags.getSelectedTagViewTrack().isEmpty()) {
			// A fresh list replaces the previous run's terms, so repeated presses do not
			// accumulate names.
			if (!names.isEmpty()) {
				names = new ArrayList<>();
			}
			String name = "";
			for (TrackModel track : selectedTags.getSelectedTagViewTrack()) {
				// Artist tags carry the artist name as the title; song tags carry it as the
				// author. Either way, the search term is an artist name.
				if (artist) {
					if (!TextUtils.isEmpty(track.getTitle())) {
						name = track.getTitle();
					}
				} else {
					if (!TextUtils.isEmpty(track.getAuthor())) {
						name = track.getAuthor();
					}
				}
				if (!TextUtils.isEmpty(name)) {
					try {
						names.add(name);
					} catch (Exception err) {
					}
				}
			}
			// The task is started only when at least one usable name was found. Otherwise the
			// press has no visible effect.
			if (!names.isEmpty()) {
				try {
					RecommendationTask tapTap = new RecommendationTask();
					tapTap.execute();
				} catch (Exception err) {
				}
			}
		} else {
			activity.showToastError("Choose at minimum 1 tracks");
		}
	}

	/**
	 * An inner class, so it reads the fragment's names, type, activity and progressBar directly.
	 * It writes only its own fields.
	 */
	@SuppressLint("StaticFieldLeak")
	private class RecommendationTask extends AsyncTask<String, String, String> {

		/**
		 * Set only by the outer catch of the Spotify branch. onPostExecute shows it when results
		 * is empty.
		 */
		private String errorMessage = "";

		/**
		 * The locale is captured on the UI thread. It picks the market and language for Spotify
		 * and the storefront country for Apple Music.
		 */
		private Locale locale;

		/**
		 * The developer token read from resources and sent with each Apple Music request.
		 */
		private String appleToken;

		/**
		 * Stays null if client creation fails. In that case the Spotify branch skips every search
		 * and falls through with empty results.
		 */
		private SpotifyAppApi spotifyApi;

		/**
		 * Created when the task object is constructed, using the fragment's activity at that
		 * moment.
		 */
		private final Navigator navigator = Navigator.getInstance(activity);

		/**
		 * Filled on the worker thread by doInBackground and read on the UI thread in onPostExecute
		 * after the background work returns.
		 */
		private final ArrayList<TrackModel> results = new ArrayList<>();

		/**
		 * Set when the Spotify recommendation call returns tracks. It then suppresses appending
		 * the seed artists' top tracks.
		 */
		private boolean spotifyFound = false;

		@Override
		protected void onPreExecute() {
			// The bar exists only after onCreateView, so it is checked before use.
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			try {
				// Client id and secret come from string resources. Any failure is swallowed and
				// leaves spotifyApi null.
				spotifyApi = new Spotify().get(activity.getResources().getString(R.string.clienid), activity.getResources().getString(R.string.secretid));
			} catch (Exception err) {
			}
			try {
				locale = activity.getCurrentLocale();
			} catch (Exception err) {
			}
			try {
				appleToken = activity.getResources().getString(R.string.apple_dev_token);
			} catch (Exception err) {
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Shadows the fragment's tracks field. Inside this method tracks is a local list of the
			// seed artists' top tracks (top songs for Apple), which are appended to results only at
			// the end of each branch.
			ArrayList<TrackModel> tracks = new ArrayList<>();
			HashMap<String, TrackModel> addedArtists = new HashMap<>();
			// Each branch runs one set of lookups per name, pausing between requests. All three
			// branches add artists, albums and playlists to results as they go and keep top tracks
			// in the local list.
			switch (type) {
				case 0:
					try {
						List<String> artists = new ArrayList<>();
						List<String> trackSeeds = new ArrayList<>();
						List<String> genreSeeds = new ArrayList<>();
						// For each name: find the artist, then take up to 4 related artists, the
						// first top track as a track seed, up to 5 top tracks, up to 4 albums, and
						// up to 4 playlists from a search by the same query.
						for (String query : names) {
							String encoded;
							try {
								// If encoding fails or gives an empty string, the raw name is used
								// as the query.
								encoded = StringUtils.urlEncodeString(query);
							} catch (Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
								encoded = null;
							}
							if (!TextUtils.isEmpty(encoded)) {
								query = encoded;
							}
							if (spotifyApi != null && !TextUtils.isEmpty(query)) {
								Locale searchLocale = this.locale;
								String langSearch = searchLocale.getLanguage();
								// Russian and Belarusian locales search in the Canadian market
								if (!TextUtils.isEmpty(langSearch) && (langSearch.equalsIgnoreCase("ru") || langSearch.equalsIgnoreCase("be"))) {
									// Locale.CANADA gives country CA and language en. For example,
									// a ru_RU device searches the CA market with English names.
									searchLocale = Locale.CANADA;
								}
								PagingObject<Artist> data = spotifyApi.getSearch().searchArtist(query,
										1, 0, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
								if (data != null && !data.isEmpty()) {
									Artist seedArtist = data.get(0);
									// Only an artist with a non-empty id leads to the related,
									// top-track and album lookups. The playlist search below runs
									// either way.
									boolean found = !TextUtils.isEmpty(seedArtist.getId());
									if (found) {
										try {
											try {
												// A 500 ms pause comes before each Spotify request
												// in this loop.
												Thread.sleep(500);
											} catch (Exception e) {
											}
											List<Artist> relatedArtists = spotifyApi.getArtists().getRelatedArtists(seedArtist.getId(), searchLocale.getLanguage()).complete();
											if (relatedArtists != null && !relatedArtists.isEmpty()) {
												// other counts 0 to 3 before the break, so at most 4
												// related artists are taken per seed.
												int other = 0;
												for (Artist artist : relatedArtists) {
													if (other > 3) {
														break;
													}
													other += 1;
													try {
														TrackModel model = new TrackModel(artist.getName());
														String img = "";
														if (artist.getImages() != null && !artist.getImages().isEmpty()) {
															try {
																img = artist.getImages().get(0).getUrl();
															} catch (Exception e) {
															}
														}
														model.setUri(artist.getId());
														model.setArtworkUrl(img);
														// A random id is used because the artist id is
														// stored as the uri. kind "artistlocal" marks the
														// entry as an artist row.
														model.setId(new Random().nextLong());
														model.setDeez(true);
														model.setKind("artistlocal");
														// Deduplicated by name across all seeds, so an
														// artist related to two seeds appears once.
														if (!addedArtists.containsKey(artist.getName())) {
															results.add(model);
															addedArtists.put(artist.getName(), model);
														}
													} catch (Exception err) {
													}
												}
											}
										} catch (Exception err) {
										}
										if (!TextUtils.isEmpty(seedArtist.getId())) {
											artists.add(seedArtist.getId());
										}
										try {
											Thread.sleep(500);
										} catch (Exception e) {
										}
										// Failures here are not caught locally and reach the outer
										// catch. This differs from the related-artist and album
										// blocks, which have their own catches.
										List<Track> topTracks = spotifyApi.getArtists()
												.getArtistTopTracks(seedArtist.getId(), Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
										if (topTracks != null && !topTracks.isEmpty()) {
											Track track = topTracks.get(0);
											// Only the first top track of each seed artist becomes
											// a recommendation seed.
											if (!TextUtils.isEmpty(track.getId())) {
												trackSeeds.add(track.getId());
											}
											int max = 0;
											for (Track item_track : topTracks) {
												// max counts 0 to 4 before the break, so up to 5
												// tracks per seed go into the local tracks list.
												if (max > 4) {
													break;
												}
												max += 1;
												TrackModel model = new TrackModel();
												try {
													try {
														try {
															if (item_track.getArtists() != null && !item_track.getArtists().isEmpty()) {
																model.setAuthor(item_track.getArtists().get(0).getName());
															}
														} catch (Exception err) {
														}
														if (item_track.getAlbum() != null) {
															model.setAlbum(item_track.getAlbum().getName());
															if (item_track.getAlbum().getImages() != null && !item_track.getAlbum().getImages().isEmpty()) {
																model.setArtworkUrl(item_track.getAlbum().getImages().get(0).getUrl());
															}
														}
													} catch (Exception err) {
													}
													model.setExplit(item_track.getExplicit());
												} catch (Exception err) {
												}
												model.setDuration(item_track.getDurationMs());
												model.setTitle(item_track.getName());
												model.setId(new Random().nextLong());
												model.setPreview(item_track.getPreviewUrl());
												try {
													model.setKind("track");
												} catch (Exception err) {
												}
												model.setDeez(true);
												tracks.add(model);
											}
										}
										try {
											try {
												Thread.sleep(500);
											} catch (Exception e) {
											}
											// Requests 4 albums, and the counter also stops after
											// 4.
											PagingObject<SimpleAlbum> albums = spotifyApi.getArtists().getArtistAlbums(seedArtist.getId(),
													4, 0, Market.valueOf(searchLocale.getCountry())).complete();
											if (albums != null && !albums.isEmpty()) {
												int other = 0;
												for (SimpleAlbum album : albums) {
													if (other > 3) {
														break;
													}
													other += 1;
													try {
														String img = "";
														if (album.getImages() != null && !album.getImages().isEmpty()) {
															try {
																img = album.getImages().get(0).getUrl();
															} catch (Exception e) {
															}
														}
														String name = album.getName();
														try {
															if (album.getArtists() != null && !album.getArtists().isEmpty()) {
																// The album row is labeled "First artist - Album"
																// when an artist is present. Otherwise it is labeled
																// with the album name alone.
																name = album.getArtists().get(0).getName() + " - " + name;
															}
														} catch (Exception err) {
														}
														TrackModel model = new TrackModel(name);
														model.setArtworkUrl(img);
														if (album.getTotalTracks() != null) {
															model.setTrack_count(album.getTotalTracks());
														}
														if (album.getUri() != null && !TextUtils.isEmpty(album.getUri().getUri())) {
															model.setUri(album.getUri().getUri());
														}
														// The description field holds the release-date
														// precision reported by the client.
														model.setDescription(album.getReleaseDatePrecisionString());
														model.setId(new Random().nextLong());
														model.setDeez(true);
														model.setKind("albumlocal");
														results.add(model);
													} catch (Exception err) {
													}
												}
											}
										} catch (Exception e) {
											FirebaseCrashlytics.getInstance().recordException(e);
										}
									}
								}
								try {
									Thread.sleep(500);
								} catch (Exception e) {
								}
								try {
									// Searches playlists by the raw or encoded name. This runs
									// even when no artist was found for it.
									PagingObject<SimplePlaylist> playlists = spotifyApi.getSearch().searchPlaylist(query,
											4, 0, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
									if (playlists != null && !playlists.isEmpty()) {
										int other = 0;
										for (SimplePlaylist simplePlaylist : playlists) {
											if (other > 3) {
												break;
											}
											other += 1;
											try {
												String img = "";
												if (simplePlaylist.getImages() != null && !simplePlaylist.getImages().isEmpty()) {
													try {
														img = simplePlaylist.getImages().get(0).getUrl();
													} catch (Exception e) {
													}
												}
												String name = simplePlaylist.getName();
												TrackModel model = new TrackModel(name);
												model.setArtworkUrl(img);
												if (simplePlaylist.getTracks() != null) {
													model.setTrack_count(simplePlaylist.getTracks().getTotal());
												}
												if (simplePlaylist.getUri() != null && !TextUtils.isEmpty(simplePlaylist.getUri().getUri())) {
													model.setUri(simplePlaylist.getUri().getUri());
												}
												model.setDescription(simplePlaylist.getDescription());
												model.setId(new Random().nextLong());
												model.setDeez(true);
												model.setKind("playlist");
												results.add(model);
											} catch (Exception err) {
											}
										}
									}
								} catch (Exception e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
							}
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
						}
						// Collect up to 8 distinct genres of the found artists as recommendation seeds
						if (!artists.isEmpty()) {
							// All found seed artists are fetched in one request to read their
							// genres.
							List<Artist> seedArtists = spotifyApi.getArtists().getArtists(artists).complete();
							if (seedArtists != null && !seedArtists.isEmpty()) {
								StringBuilder genres = new StringBuilder();
								for (Artist seedArtist : seedArtists) {
									try {
										if (seedArtist.getGenres() != null && !seedArtist.getGenres().isEmpty()) {
											for (String genre : seedArtist.getGenres()) {
												// Genres of 2 characters or fewer are ignored. The
												// contains check on the joined string also skips any
												// genre that is a substring of one already taken;
												// for example, "pop" is skipped after "indie pop".
												if (genre.length() > 2) {
													try {
														String trimmed = genre.trim();
														if (!TextUtils.isEmpty(trimmed) && !genres.toString().contains(trimmed) && genreSeeds.size() < 8) {
															genres.append(",");
															genres.append(trimmed);
															genreSeeds.add(trimmed);
														}
													} catch (Exception err) {
													}
												}
											}
										}
									} catch (Exception err) {
									}
								}
							}
						}
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						// The recommendation request is sent only when all three seed lists
						// (artists, genres, tracks) are non-empty. If no artist had genres, the
						// request is skipped and the top tracks are used instead.
						if (!trackSeeds.isEmpty() && !artists.isEmpty() && !genreSeeds.isEmpty()) {
							try {
								Locale searchLocale = this.locale;
								String langSearch = searchLocale.getLanguage();
								if (!TextUtils.isEmpty(langSearch) && (langSearch.equalsIgnoreCase("ru") || langSearch.equalsIgnoreCase("be"))) {
									searchLocale = Locale.CANADA;
								}
								// Asks for 10 recommended tracks in the adjusted market and
								// language. The three empty lists leave the remaining request
								// options unset.
								RecommendationResponse recommendations = spotifyApi.getBrowse().getTrackRecommendations(
										artists,
										genreSeeds,
										trackSeeds,
										10,
										Market.valueOf(searchLocale.getCountry()),
										new ArrayList<>(),
										new ArrayList<>(),
										new ArrayList<>(),
										searchLocale.getLanguage()).complete();
								if (recommendations != null && recommendations.getTracks() != null && !recommendations.getTracks().isEmpty()) {
									spotifyFound = true;
									for (Track track : recommendations.getTracks()) {
										TrackModel model = new TrackModel();
										try {
											try {
												try {
													if (track.getArtists() != null && !track.getArtists().isEmpty()) {
														model.setAuthor(track.getArtists().get(0).getName());
													}
												} catch (Exception err) {
												}
												if (track.getAlbum() != null) {
													model.setAlbum(track.getAlbum().getName());
													if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
														model.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
													}
												}
											} catch (Exception err) {
											}
											model.setExplit(track.getExplicit());
										} catch (Exception err) {
										}
										model.setDuration(track.getDurationMs());
										model.setTitle(track.getName());
										model.setId(new Random().nextLong());
										model.setPreview(track.getPreviewUrl());
										model.setDeez(true);
										try {
											model.setKind("track");
										} catch (Exception err) {
										}
										// Inserting at index 0 puts recommendations ahead of the
										// artists, albums and playlists, in reverse order. For
										// example, A, B, C are returned and results begins C, B,
										// A.
										results.add(0, model);
									}
								}
							} catch (Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
						// When recommendations were found, the top tracks in the local list are
						// dropped. When none were found and no top tracks exist, results keeps
						// only the artists, albums and playlists.
						if (spotifyFound) {
							return null;
						}
						if (tracks.isEmpty()) {
							return null;
						}
						try {
							results.addAll(tracks);
						} catch (Exception err) {
						}
					} catch (Exception e) {
						if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
							errorMessage = e.getLocalizedMessage();
						}
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					return null;
				case 1:
					// The Deezer branch has the same shape as the Spotify branch, using the public
					// Deezer endpoints with 250 ms pauses. It has no seed-based recommendation
					// step, so top tracks are always appended at the end.
					for (String query : names) {
						String artistId = "";
						try {
							// The name from names is placed into the query string as it is,
							// without the encoding used in the Spotify branch.
							String result = navigator.get("https://api.deezer.com/search/artist?q=" + query + "&limit=1");
							if (!TextUtils.isEmpty(result)) {
								ArrayList<GenreModel> list = JsonParsingUtils.parsingListGenreDeezerObjects3(result);
								if (list != null && !list.isEmpty()) {
									try {
										// Only a positive id counts as a match. Names with no
										// match are skipped entirely.
										if (list.get(0).getId() > 0) {
											artistId = String.valueOf(list.get(0).getId());
										}
									} catch (Exception err) {
									}
								}
							}
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
						if (TextUtils.isEmpty(artistId)) {
							continue;
						}
						try {
							String similar = navigator.get("https://api.deezer.com/artist/" + artistId + "/related");
							if (!TextUtils.isEmpty(similar)) {
								ArrayList<GenreModel> list = JsonParsingUtils.parsingListGenreDeezerObjects3(similar);
								if (list != null && !list.isEmpty()) {
									int i = 0;
									for (GenreModel model : list) {
										// i counts 0 to 3 before the break, so at most 4 related
										// artists are examined per seed. Entries without a name or
										// a positive id still use up one of those 4 slots.
										if (i > 3) {
											break;
										}
										i++;
										if (!TextUtils.isEmpty(model.getName()) && model.getId() > 0) {
											try {
												TrackModel track = new TrackModel(model.getName());
												track.setUsername(model.getName());
												track.setId(model.getId());
												track.setArtworkUrl(model.getImg());
												track.setKind("artistlocal");
												// The uri points at the artist's top-tracks
												// endpoint, which is what this row opens.
												track.setUri("https://api.deezer.com/artist/" + model.getId() + "/top?limit=50");
												track.setDeez(true);
												if (!addedArtists.containsKey(model.getName())) {
													results.add(track);
													addedArtists.put(model.getName(), track);
												}
											} catch (Exception err) {
											}
										}
									}
								}
							}
							// The pause is inside the try, so it is skipped when the
							// related-artists request throws.
							Thread.sleep(250);
						} catch (Exception e) {
						}
						String artistName = "";
						try {
							String response = navigator.get("https://api.deezer.com/artist/" + artistId + "/top?limit=5");
							if (!TextUtils.isEmpty(response)) {
								ArrayList<TrackModel> list = JsonParsingUtils.parsingListTrackDeezerObjects(response);
								if (list != null && !list.isEmpty()) {
									TrackModel firstTrack = list.get(0);
									// The first top track's author labels the albums below. If
									// there are no top tracks, album names are shown without an
									// artist prefix.
									if (!TextUtils.isEmpty(firstTrack.getAuthor())) {
										artistName = firstTrack.getAuthor();
									}
									tracks.addAll(list);
								}
							}
						} catch (Exception e) {
						}
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
						try {
							// The limit is set in the request, and every parsed album is added.
							String response = navigator.get("https://api.deezer.com/artist/" + artistId + "/albums?limit=4");
							if (!TextUtils.isEmpty(response)) {
								ArrayList<GenreModel> list = JsonParsingUtils.parsingListGenreDeezerObjects8(response);
								if (list != null && !list.isEmpty()) {
									for (GenreModel model : list) {
										try {
											String name = model.getName();
											if (!TextUtils.isEmpty(artistName)) {
												name = artistName + " - " + name;
											}
											TrackModel track = new TrackModel(name);
											track.setId(model.getId());
											track.setArtworkUrl(model.getImg());
											track.setKind("albumlocal");
											track.setUri("https://api.deezer.com/album/" + model.getId() + "/tracks?limit=100");
											try {
												track.setTrack_count(model.getRes());
											} catch (Exception err) {
											}
											track.setDeez(true);
											results.add(track);
										} catch (Exception err) {
										}
									}
								}
							}
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
						try {
							String playlistsResponse = navigator.get("https://api.deezer.com/artist/" + artistId + "/playlists?limit=4");
							if (!TextUtils.isEmpty(playlistsResponse)) {
								ArrayList<GenreModel> list = JsonParsingUtils.parsingListGenreDeezerObjects1(playlistsResponse);
								if (list != null && !list.isEmpty()) {
									for (GenreModel model : list) {
										try {
											TrackModel track = new TrackModel(model.getName());
											track.setArtworkUrl(model.getImg());
											track.setId(model.getId());
											track.setTrack_count(model.getRes());
											// Each playlist row carries its tracks endpoint as the
											// uri, capped at 200 entries.
											track.setUri("https://api.deezer.com/playlist/" + model.getId() + "/tracks?limit=200");
											track.setDeez(true);
											track.setKind("playlist");
											results.add(track);
										} catch (Exception err) {
										}
									}
								}
							}
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
						try {
							Thread.sleep(250);
						} catch (Exception e) {
						}
					}
					// Top tracks from all seeds go after every artist, album and playlist row.
					try {
						if (!tracks.isEmpty()) {
							results.addAll(tracks);
						}
					} catch (Exception err) {
					}
					break;
				case 2:
					// The Apple Music branch does two requests per name: an artist search in the
					// locale's storefront, then one artist lookup that returns five views at once.
					for (String query : names) {
						try {
							String artistId = "";
							// locale is used without a null check. If it is null, the exception is
							// caught per name and that name is skipped.
							String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry()
									+ "/search?term=" + query + "&types=artists&limit=1", appleToken);
							if (!TextUtils.isEmpty(response)) {
								JSONObject json = null;
								try {
									json = new JSONObject(response);
								} catch (JSONException e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
								JSONObject artistResults = null;
								try {
									if (json != null) {
										artistResults = json.getJSONObject("results").getJSONObject("artists");
									}
								} catch (JSONException e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
								// The artist id is read from results.artists.data[0].id. Any
								// missing step leaves artistId empty and skips the name.
								if (artistResults != null && artistResults.has("data")) {
									JSONArray artistData = null;
									if (json != null) {
										try {
											artistData = artistResults.getJSONArray("data");
										} catch (Exception err) {
										}
									}
									if (artistData != null) {
										JSONObject j = null;
										try {
											j = artistData.getJSONObject(0);
										} catch (Exception err) {
										}
										if (j != null && j.has("id")) {
											try {
												artistId = j.getString("id");
											} catch (Exception err) {
											}
										}
									}
								}
							}
							if (TextUtils.isEmpty(artistId)) {
								continue;
							}
							try {
								Thread.sleep(250);
							} catch (Exception err) {
							}
							String details = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry()
									+ "/artists/" + artistId + "?views=top-songs,latest-release,similar-artists,featured-playlists,full-albums", appleToken);
							if (!TextUtils.isEmpty(details)) {
								JSONObject json = null;
								try {
									json = new JSONObject(details);
								} catch (JSONException e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
								JSONObject artistObject = null;
								try {
									if (json != null) {
										JSONArray list = json.getJSONArray("data");
										artistObject = list.getJSONObject(0);
									}
								} catch (JSONException e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
								if (artistObject != null) {
									JSONArray topSongs = null;
									JSONArray latestRelease = null;
									JSONArray similarArtists = null;
									JSONArray featuredPlaylists = null;
									JSONArray fullAlbums = null;
									// Each view is read in its own try, so a missing view leaves
									// only that array null and does not block the others.
									try {
										JSONObject views = artistObject.getJSONObject("views");
										topSongs = views.getJSONObject("top-songs").getJSONArray("data");
									} catch (Exception e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}
									try {
										JSONObject views = artistObject.getJSONObject("views");
										latestRelease = views.getJSONObject("latest-release").getJSONArray("data");
									} catch (Exception e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}
									try {
										JSONObject views = artistObject.getJSONObject("views");
										similarArtists = views.getJSONObject("similar-artists").getJSONArray("data");
									} catch (Exception e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}
									try {
										JSONObject views = artistObject.getJSONObject("views");
										featuredPlaylists = views.getJSONObject("featured-playlists").getJSONArray("data");
									} catch (Exception e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}
									try {
										JSONObject views = artistObject.getJSONObject("views");
										fullAlbums = views.getJSONObject("full-albums").getJSONArray("data");
									} catch (Exception e) {
										FirebaseCrashlytics.getInstance().recordException(e);
									}
									if (similarArtists != null) {
										for (int i = 0; i < similarArtists.length(); i++) {
											// At most 3 similar artists per seed.
											if (i == 3) {
												break;
											}
											JSONObject j = null;
											try {
												j = similarArtists.getJSONObject(i);
											} catch (Exception err) {
											}
											JSONObject attributes = null;
											if (j != null && j.has("attributes")) {
												try {
													attributes = j.getJSONObject("attributes");
												} catch (Exception err) {
												}
											}
											String artistName = "";
											if (attributes != null && attributes.has("name")) {
												// getString here sits outside an inner try. A
												// failure jumps to the per-name catch and drops the
												// rest of this name's views.
												artistName = attributes.getString("name");
											}
											String appleId = "";
											if (j != null && j.has("id")) {
												try {
													// The catalog id is stored as uri. artistName, not
													// the id, serves as the dedupe key.
													appleId = j.getString("id");
												} catch (Exception err) {
												}
											}
											JSONObject artwork = null;
											if (attributes != null && attributes.has("artwork")) {
												try {
													artwork = attributes.getJSONObject("artwork");
												} catch (Exception err) {
												}
											}
											if (!TextUtils.isEmpty(artistName) && !TextUtils.isEmpty(appleId)) {
												try {
													String img = "";
													if (artwork != null) {
														if (artwork.has("url")) {
															try {
																img = artwork.getString("url");
															} catch (Exception err) {
															}
															if (!TextUtils.isEmpty(img)) {
																try {
																	// The artwork url is a template, and the {w}x{h}
																	// placeholder is filled with 160x160 to request a
																	// 160-pixel square image.
																	img = img.replace("{w}x{h}", "160x160");
																} catch (Exception err) {
																}
															}
														}
													}
													try {
														TrackModel model = new TrackModel(artistName);
														model.setId(new Random().nextLong());
														model.setArtworkUrl(img);
														model.setKind("artistlocal");
														model.setUri(appleId);
														model.setDeez(true);
														if (!addedArtists.containsKey(artistName)) {
															results.add(model);
															addedArtists.put(artistName, model);
														}
													} catch (Exception err) {
													}
												} catch (Exception err) {
												}
											}
										}
									}
									if (fullAlbums != null) {
										for (int i = 0; i < fullAlbums.length(); i++) {
											// At most 2 full albums per seed. The Apple album id
											// is kept as the uri.
											if (i == 2) {
												break;
											}
											JSONObject j = null;
											try {
												j = fullAlbums.getJSONObject(i);
											} catch (Exception err) {
											}
											String albumId = "";
											if (j != null && j.has("id")) {
												try {
													albumId = j.getString("id");
												} catch (Exception err) {
												}
											}
											JSONObject attributes = null;
											if (j != null && j.has("attributes")) {
												try {
													attributes = j.getJSONObject("attributes");
												} catch (Exception err) {
												}
											}
											String artistName = "";
											if (attributes != null && attributes.has("artistName")) {
												try {
													artistName = attributes.getString("artistName");
												} catch (Exception err) {
												}
											}
											JSONObject editorialNotes = null;
											if (attributes != null && attributes.has("editorialNotes")) {
												try {
													editorialNotes = attributes.getJSONObject("editorialNotes");
												} catch (Exception err) {
												}
											}
											JSONObject artwork = null;
											if (attributes != null && attributes.has("artwork")) {
												try {
													artwork = attributes.getJSONObject("artwork");
												} catch (Exception err) {
												}
											}
											String title = "";
											if (attributes != null && attributes.has("name")) {
												try {
													title = attributes.getString("name");
												} catch (Exception err) {
												}
											}
											if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(title)) {
												try {
													String img = "";
													if (artwork != null) {
														if (artwork.has("url")) {
															try {
																img = artwork.getString("url");
															} catch (Exception err) {
															}
															if (!TextUtils.isEmpty(img)) {
																try {
																	img = img.replace("{w}x{h}", "160x160");
																} catch (Exception err) {
																}
															}
														}
													}
													try {
														String name = title;
														if (!TextUtils.isEmpty(artistName)) {
															name = artistName + " - " + title;
														}
														TrackModel model = new TrackModel(name);
														model.setId(new Random().nextLong());
														model.setArtworkUrl(img);
														model.setKind("albumlocal");
														model.setUri(albumId);
														if (attributes != null && attributes.has("releaseDate")) {
															model.setRelease_date(attributes.getString("releaseDate"));
														}
														if (attributes != null && attributes.has("trackCount")) {
															model.setTrack_count(attributes.getInt("trackCount"));
														}
														if (editorialNotes != null && editorialNotes.has("standard")) {
															model.setDescription(editorialNotes.getString("standard"));
														}
														model.setDeez(true);
														results.add(model);
													} catch (Exception err) {
													}
												} catch (Exception err) {
												}
											}
										}
									}
									if (latestRelease != null) {
										for (int i = 0; i < latestRelease.length(); i++) {
											// The latest release is handled the same way as full
											// albums, again capped at 2. It can repeat an album
											// already added from full-albums.
											if (i == 2) {
												break;
											}
											JSONObject j = null;
											try {
												j = latestRelease.getJSONObject(i);
											} catch (Exception err) {
											}
											String albumId = "";
											if (j != null && j.has("id")) {
												try {
													albumId = j.getString("id");
												} catch (Exception err) {
												}
											}
											JSONObject attributes = null;
											if (j != null && j.has("attributes")) {
												try {
													attributes = j.getJSONObject("attributes");
												} catch (Exception err) {
												}
											}
											String artistName = "";
											if (attributes != null && attributes.has("artistName")) {
												try {
													artistName = attributes.getString("artistName");
												} catch (Exception err) {
												}
											}
											JSONObject editorialNotes = null;
											if (attributes != null && attributes.has("editorialNotes")) {
												try {
													editorialNotes = attributes.getJSONObject("editorialNotes");
												} catch (Exception err) {
												}
											}
											JSONObject artwork = null;
											if (attributes != null && attributes.has("artwork")) {
												try {
													artwork = attributes.getJSONObject("artwork");
												} catch (Exception err) {
												}
											}
											String title = "";
											if (attributes != null && attributes.has("name")) {
												try {
													title = attributes.getString("name");
												} catch (Exception err) {
												}
											}
											if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(title)) {
												try {
													String img = "";
													if (artwork != null) {
														if (artwork.has("url")) {
															try {
																img = artwork.getString("url");
															} catch (Exception err) {
															}
															if (!TextUtils.isEmpty(img)) {
																try {
																	img = img.replace("{w}x{h}", "160x160");
																} catch (Exception err) {
																}
															}
														}
													}
													try {
														String name = title;
														if (!TextUtils.isEmpty(artistName)) {
															name = artistName + " - " + title;
														}
														TrackModel model = new TrackModel(name);
														model.setId(new Random().nextLong());
														model.setArtworkUrl(img);
														model.setKind("albumlocal");
														model.setUri(albumId);
														if (attributes != null && attributes.has("releaseDate")) {
															model.setRelease_date(attributes.getString("releaseDate"));
														}
														if (attributes != null && attributes.has("trackCount")) {
															model.setTrack_count(attributes.getInt("trackCount"));
														}
														if (editorialNotes != null && editorialNotes.has("standard")) {
															model.setDescription(editorialNotes.getString("standard"));
														}
														model.setDeez(true);
														results.add(model);
													} catch (Exception err) {
													}
												} catch (Exception err) {
												}
											}
										}
									}
									if (topSongs != null) {
										for (int i = 0; i < topSongs.length(); i++) {
											// At most 4 top songs per seed. They go to the local
											// tracks list and are appended after all names are
											// processed.
											if (i == 4) {
												break;
											}
											JSONObject j = null;
											try {
												j = topSongs.getJSONObject(i);
											} catch (Exception err) {
											}
											JSONObject attributes = null;
											if (j != null && j.has("attributes")) {
												try {
													attributes = j.getJSONObject("attributes");
												} catch (Exception err) {
												}
											}
											JSONObject j_artwork = null;
											if (attributes != null && attributes.has("artwork")) {
												try {
													j_artwork = attributes.getJSONObject("artwork");
												} catch (Exception err) {
												}
											}
											String title = "";
											if (attributes != null && attributes.has("name")) {
												// Like the artist name above, a failure here skips
												// the rest of this name's processing.
												title = attributes.getString("name");
											}
											if (!TextUtils.isEmpty(title)) {
												try {
													String img = "";
													if (j_artwork != null) {
														if (j_artwork.has("url")) {
															try {
																img = j_artwork.getString("url");
															} catch (Exception err) {
															}
															if (!TextUtils.isEmpty(img)) {
																try {
																	img = img.replace("{w}x{h}", "160x160");
																} catch (Exception err) {
																}
															}
														}
													}
													try {
														TrackModel trackModel = new TrackModel();
														trackModel.setTitle(title);
														trackModel.setArtworkUrl(img);
														if (attributes != null && attributes.has("artistName")) {
															trackModel.setAuthor(attributes.getString("artistName"));
														}
														if (attributes != null && attributes.has("albumName")) {
															trackModel.setAlbum(attributes.getString("albumName"));
														}
														if (attributes != null && attributes.has("durationInMillis")) {
															trackModel.setDuration(attributes.getLong("durationInMillis"));
														}
														if (attributes != null && attributes.has("url")) {
															trackModel.setPermalinkUrl(attributes.getString("url"));
														}
														try {
															if (attributes != null) {
																if (attributes.has("previews")) {
																	JSONArray previews = attributes.getJSONArray("previews");
																	if (previews != null) {
																		// Only the first preview entry is used. Any failure
																		// leaves the preview unset without dropping the
																		// track.
																		JSONObject item_preview = previews.getJSONObject(0);
																		if (item_preview != null) {
																			if (item_preview.has("url")) {
																				trackModel.setPreview(item_preview.getString("url"));
																			}
																		}
																	}
																}
															}
														} catch (Exception err) {
														}
														if (attributes != null && attributes.has("releaseDate")) {
															trackModel.setRelease_date(
																	attributes.getString("releaseDate"));
														}
														trackModel.setId(new Random().nextLong());
														trackModel.setDeez(true);
														trackModel.setKind("track");
														tracks.add(trackModel);
													} catch (Exception err) {
													}
												} catch (Exception err) {
												}
											}
										}
									}
									if (featuredPlaylists != null) {
										for (int i = 0; i < featuredPlaylists.length(); i++) {
											// At most 3 featured playlists per seed. The curator
											// name is stored as the author and the catalog id as
											// the uri.
											if (i == 3) {
												break;
											}
											JSONObject j = null;
											try {
												j = featuredPlaylists.getJSONObject(i);
											} catch (Exception err) {
											}
											String id = "";
											if (j != null && j.has("id")) {
												id = j.getString("id");
											}
											JSONObject attributes = null;
											if (j != null && j.has("attributes")) {
												try {
													attributes = j.getJSONObject("attributes");
												} catch (Exception err) {
												}
											}
											JSONObject j_description = null;
											if (attributes != null && attributes.has("description")) {
												try {
													j_description = attributes.getJSONObject("description");
												} catch (Exception err) {
												}
											}
											JSONObject j_artwork = null;
											if (attributes != null && attributes.has("artwork")) {
												try {
													j_artwork = attributes.getJSONObject("artwork");
												} catch (Exception err) {
												}
											}

											String title = "";
											if (attributes != null && attributes.has("name")) {
												title = attributes.getString("name");
											}
											if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
												try {
													String img = "";
													if (j_artwork != null) {
														if (j_artwork.has("url")) {
															try {
																img = j_artwork.getString("url");
															} catch (Exception err) {
															}
															if (!TextUtils.isEmpty(img)) {
																try {
																	img = img.replace("{w}x{h}", "160x160");
																} catch (Exception err) {
																}
															}
														}
													}
													try {
														TrackModel trackModel = new TrackModel(title);
														trackModel.setArtworkUrl(img);
														if (attributes != null && attributes.has("curatorName")) {
															trackModel.setAuthor(attributes.getString("curatorName"));
														}
														if (j_description != null && j_description.has("short")) {
															trackModel.setDescription(j_description.getString("short"));
														}
														trackModel.setId(new Random().nextLong());
														if (attributes != null && attributes.has("trackCount")) {
															trackModel.setTrack_count(attributes.getInt("trackCount"));
														}
														trackModel.setUri(id);
														trackModel.setDeez(true);
														trackModel.setKind("playlist");
														results.add(trackModel);
													} catch (Exception err) {
													}
												} catch (Exception err) {
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
					// Top songs from every seed end up after the artists, albums and playlists.
					if (!tracks.isEmpty()) {
						results.addAll(tracks);
					}
					break;
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground. The result parameter is unused; the outcome
		 * is read from results and errorMessage.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// Non-empty results replace the recommendations tab through the activity and close the
			// dialog. Otherwise, the stored error message is shown if there is one, or the
			// not-found string if not.
			if (!results.isEmpty()) {
				try {
					activity.reloadTabForRec(results, type, false);
				} catch (Exception err) {
				}
				try {
					dismissAllowingStateLoss();
				} catch (Exception err) {
				}
			} else if (!TextUtils.isEmpty(errorMessage)) {
				activity.showToast(errorMessage);
			} else {
				activity.showToastError(R.string.notfound);
			}
		}
	}

	/**
	 * Dismissing on stop means the dialog does not reappear when the host returns to the
	 * foreground. A running task still delivers its results to the activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			dismissAllowingStateLoss();
		} catch (Exception err) {
		}
	}

	/**
	 * Must be set before the ok button is pressed, because doInBackground reads it when the task
	 * runs. Left unset, it is 0 and selects the Spotify branch.
	 */
	public void setType(int type) {
		this.type = type;
	}
}

/*
 * Static helpers that start Glide requests putting a remote URL, a drawable resource or the
 * picture embedded in a media file into an ImageView. Each method builds its own RequestOptions
 * (crop style, optional placeholder, automatic disk caching), adds a cross-fade and hands the
 * request to Glide, which loads asynchronously. Exceptions thrown while building or starting a
 * request are caught, so callers never see them. Only the media-store path reports failures to
 * Crashlytics.
 */
package ru.syvitro.online.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GlideImageLoader {


	/**
	 * Cross-fade duration in milliseconds, shared by every request here.
	 */
	private static final int DEFAULT_ANIM_TIME = 200;

	/**
	 * An empty or null URL starts no request and leaves the view's current image untouched, so the
	 * placeholder only appears once a request starts. CheckResult is suppressed because the Target
	 * returned by into() is not kept.
	 */
	@SuppressLint("CheckResult")
	public static void displayImage(Context context, ImageView imageView, String imageUrl, int defaultRes) {
		if (!TextUtils.isEmpty(imageUrl)) {
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.placeholder(defaultRes)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			try {
				Glide.with(context).load(imageUrl)
						.apply(options)
						.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
						.into(imageView);
			} catch (Exception imageLoadException) {
				return;
			}
		}
	}

	@SuppressLint("CheckResult")
	public static void displayImageFromMediaStore(Context context, ImageView imageView,Uri imageUri, int defaultRes) {
		MediaMetadataRetriever metadataRetriever = null;
		try {
			metadataRetriever = new MediaMetadataRetriever();
			// An unreadable URI throws here and ends in the default image plus a Crashlytics
			// report.
			metadataRetriever.setDataSource(context, imageUri);
			byte[] imageData = metadataRetriever.getEmbeddedPicture();

			// A file with no embedded picture, where getEmbeddedPicture gives null or an empty
			// array, shows defaultRes directly without Glide.
			if (imageData != null && imageData.length > 0) {
				// Only this path sets an error drawable, so failing to decode the bytes also ends
				// on defaultRes.
				RequestOptions options = new RequestOptions()
						.centerCrop()
						.placeholder(defaultRes)
						.error(defaultRes)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

				try {
					Glide.with(context)
							.load(imageData)
							.apply(options)
							.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
							.into(imageView);
				} catch (Exception imageLoadException) {
				}
			} else {
				imageView.setImageResource(defaultRes);
			}

		} catch (Exception metadataException) {
			imageView.setImageResource(defaultRes);
			FirebaseCrashlytics.getInstance().recordException(metadataException);
		} finally {
			// Release runs on every path, including after the load is handed to Glide, since Glide
			// works from the returned byte array and not from the retriever.
			if (metadataRetriever != null) {
				try {
					metadataRetriever.release();
				} catch (Exception releaseException) {
					FirebaseCrashlytics.getInstance().recordException(releaseException);
				}
			}
		}
	}

	@SuppressLint("CheckResult")
	public static void displayImageGlide(Context context, ImageView imageView, String imageUrl, int defaultRes) {
		// Same as displayImage but without centerCrop, so the crop follows the ImageView's scale
		// type as Glide applies it by default.
		if (!TextUtils.isEmpty(imageUrl)) {
			RequestOptions options = new RequestOptions()
					.autoClone()
					.placeholder(defaultRes)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			try {
				Glide.with(context)
						.load(imageUrl)
						.apply(options)
						.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
						.into(imageView);
			} catch (Exception imageLoadException) {
			}
		}
	}

	@SuppressLint("CheckResult")
	public static void displayImageGlide1(Context context, ImageView imageView, String imageUrl) {
		// No placeholder is set: the view keeps whatever it showed until the image arrives.
		if (!TextUtils.isEmpty(imageUrl)) {
			RequestOptions options = new RequestOptions()
					.autoClone()
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			try {
				Glide.with(context)
						.load(imageUrl)
						.apply(options)
						.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
						.into(imageView);
			} catch (Exception imageLoadException) {
			}
		}
	}

	@SuppressLint("CheckResult")
	public static void displayImageUser(Context context, ImageView imageView, String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			// circleCrop clips the result to a circle. Empty URLs start nothing, and no
			// placeholder is set.
			RequestOptions options = new RequestOptions()
					.circleCrop()
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

			try {
				Glide.with(context)
						.load(imageUrl)
						.apply(options)
						.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
						.into(imageView);
			} catch (Exception imageLoadException) {
			}
		}
	}

	@SuppressLint("CheckResult")
	public static void displayImageUserR(Context context, ImageView imageView, int resId) {
		// Loads a local drawable resource rather than a URL, so there is no emptiness check. The
		// circle crop and cross-fade match displayImageUser.
		RequestOptions options = new RequestOptions()
				.circleCrop()
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

		try {
			Glide.with(context)
					.load(resId)
					.apply(options)
					.transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME))
					.into(imageView);
		} catch (Exception imageLoadException) {
		}
	}
}

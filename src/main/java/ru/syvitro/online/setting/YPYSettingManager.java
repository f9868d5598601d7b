/*
 * Keeps app settings as strings in one private SharedPreferences file, with readSetting and
 * writeSetting doing all the storage work and the typed getters and setters converting around
 * them. A null context makes reads return the default and writes do nothing, and storage errors
 * are recorded in Crashlytics. parseInt, parseShort and parseLong throw if a stored value is not a
 * number, while Boolean.parseBoolean yields false for anything but "true". Per-item flags use keys
 * made from a prefix plus an id. The password is stored as AES-GCM ciphertext under a key held in
 * the Android Keystore.
 */
package ru.syvitro.online.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class YPYSettingManager implements IYPYSettingConstants {
	
	/**
	 * Every key in this class lives in this file; renaming it leaves existing values behind in the
	 * old file.
	 */
	public static final String DOBAO_SHARPREFS = "musicroductions_prefs";
	
	/**
	 * Returns defaultValue for a null context, a missing key or any exception, including the
	 * ClassCastException getString throws when the key holds a non-string.
	 */
	public static String readSetting(Context context, String key, String defaultValue) {
		if (context == null)
			return defaultValue;
		String result = defaultValue;
		try {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(DOBAO_SHARPREFS, Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				result = sharedPreferences.getString(key,
						defaultValue);
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return result;
	}

	/**
	 * apply() writes asynchronously, so readSetting sees the value at once but it reaches disk
	 * later; a null value removes the key.
	 */
	public static void writeSetting(Context context,
			String key, String value) {
		if (context == null)
			return;

		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(DOBAO_SHARPREFS, Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, value);
				editor.apply();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

    /**
     * Unlike the other boolean getters this returns a boxed Boolean.
     */
    public static Boolean getBackground(Context context) {
        return Boolean.parseBoolean(readSetting(context, "bg", "false"));
    }

    public static void setBackground(Context context, boolean value) {
        writeSetting(context, "bg", String.valueOf(value));
    }

    /**
     * A stored value outside the short range, or one that is not a number, makes parseShort throw,
     * and nothing here catches it.
     */
    public static short getBassBoost(Context context) {
        return Short.parseShort(readSetting(context, "bassbootst", "0"));
    }

    public static void setBassBoost(Context context, short value) {
        writeSetting(context, "bassbootst", String.valueOf(value));
    }

    public static int getCurVolmeBoost(Context context) {
        return Integer.parseInt(readSetting(context, "volomeboost", "0"));
    }

    public static void setCurVolmeBoost(Context context, int value) {
        writeSetting(context, "volomeboost", String.valueOf(value));
    }

    public static boolean getEqualizer(Context context) {
        return Boolean.parseBoolean(readSetting(context, "equalizer", "false"));
    }

    public static void setEqualizer(Context context, boolean value) {
        writeSetting(context, "equalizer", String.valueOf(value));
    }

    public static String getEqualizerParams(Context context) {
        return readSetting(context, "equalizer_param", "");
    }

    public static void setEqualizerParams(Context context, String params) {
        writeSetting(context, "equalizer_param", params);
    }

    public static String getEqualizerPreset(Context context) {
        return readSetting(context, "equalizer_preset", "0");
    }

    public static void setEqualizerPreset(Context context, String preset) {
        writeSetting(context, "equalizer_preset", preset);
    }


    /**
     * The key is the prefix plus the id, so id "42" gives "favorart_42"; each artist has its own
     * entry, and a missing entry reads as false.
     */
    public static boolean getFavorArtis(Context context, String idArt) {
        return Boolean.parseBoolean(readSetting(context, "favorart_"+idArt, "false"));
    }

    public static void setFavorArtsit(Context context, String idArt, boolean favor) {
        writeSetting(context, "favorart_"+idArt, String.valueOf(favor));
    }

    /**
     * The prefix comes first here as well, so id 7 gives the key "_favor7".
     */
    public static boolean getFavor(Context context, long idAudio) {
        return Boolean.parseBoolean(readSetting(context, "_favor"+idAudio, "false"));
    }

    public static void setFavor(Context context, long idAudio, boolean favor) {
        writeSetting(context, "_favor"+idAudio, String.valueOf(favor));
    }

    public static int getNewRepeat(Context context) {
        return Integer.parseInt(readSetting(context, "repeat1", "0"));
    }
    public static void setNewRepeat(Context context, int value) {
        writeSetting(context, "repeat1", String.valueOf(value));
    }
    public static boolean getScrob(Context context) {
        return Boolean.parseBoolean(readSetting(context, "scrob", "false"));
    }
    public static void setScrob(Context context, boolean value) {
        writeSetting(context, "scrob", String.valueOf(value));
    }

    public static boolean getShuffle(Context context) {
        return Boolean.parseBoolean(readSetting(context, "shuffle", "false"));
    }

    public static void setShuffle(Context context, boolean value) {
        writeSetting(context, "shuffle", String.valueOf(value));
    }

    public static int getSleepMode(Context context) {
        return Integer.parseInt(readSetting(context, "time_sleep", "0"));
    }

    public static void setSleepMode(Context context, int value) {
        writeSetting(context, "time_sleep", String.valueOf(value));
    }

    /**
     * Defaults to 75 when nothing has been stored.
     */
    public static int getSleepModeIntensive(Context context) {
        return Integer.parseInt(readSetting(context, "time_sleep_intensive", "75"));
    }

    public static void setSleepModeIntensive(Context context, int value) {
        writeSetting(context,"time_sleep_intensive", String.valueOf(value));
    }

    public static boolean getSleepShok(Context context) {
        return Boolean.parseBoolean(readSetting(context, "time_shok", "false"));
    }

    public static void setSleepShok(Context context, boolean value) {
        writeSetting(context ,"time_shok", String.valueOf(value));
    }

    public static boolean getSleepVibrate(Context context) {
        return Boolean.parseBoolean(readSetting(context, "time_vibrate", "false"));
    }

    public static void setSleepVibrate(Context context, boolean value) {
        writeSetting(context ,"time_vibrate", String.valueOf(value));
    }

    public static boolean getSleepVolume(Context context) {
        return Boolean.parseBoolean(readSetting(context, "time_volume", "false"));
    }

    public static void setSleepVolume(Context context, boolean value) {
        writeSetting(context ,"time_volume", String.valueOf(value));
    }

    public static int getTypeVis(Context context) {
        return Integer.parseInt(readSetting(context, "typevisual", "1"));
    }

    public static void setTypeVis(Context context, int value) {
        writeSetting(context , "typevisual", String.valueOf(value));
    }

    public static int getTypeVisColor(Context context) {
        // Reads -1 when unset.
        return Integer.parseInt(readSetting(context, "typevisualcol", "-1"));
    }

    public static void setTypeVisColor(Context context, int value) {
        writeSetting(context ,"typevisualcol" , String.valueOf(value));
    }

    public static boolean getRateApp(Context context) {
        return Boolean.parseBoolean(readSetting(context, "rate_app", "false"));
    }

    public static void setRateApp(Context context, boolean value) {
        writeSetting(context ,"rate_app", String.valueOf(value));
    }

    /**
     * The time is kept as decimal text and read back by getShowAdsTime with parseLong, defaulting
     * to 0.
     */
    public static void setShowAdsTime(Context context, long time) {
        writeSetting(context, "key_ads_show_time",
                String.valueOf(time));
    }

    public static long getShowAdsTime(Context context) {
        return Long.parseLong(readSetting(context,
                "key_ads_show_time", "0"));
    }

    public static boolean getHasShownDisclaimer(Context context) {
        return Boolean.parseBoolean(readSetting(context,
                "key_has_shown_disclaimer", "false"));
    }

    public static void setHasShownDisclaimer(Context context,
                                             boolean shown) {
        writeSetting(context,
                "key_has_shown_disclaimer",
                String.valueOf(shown));
    }


    /**
     * The password is kept encrypted, with a key that the Android Keystore holds and never gives
     * out. Without that key (before Android 6, or once it is gone) nothing is kept and "" is read.
     */
    public static String getPass(Context context) {
        try {
            // The stored form is base64(IV) ":" base64(ciphertext with tag); an empty value splits
            // to one element, so saved[1] throws and the catch returns "".
            String[] saved = readSetting(context,
                    "pass_last", "").split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length must match what encryption produced; GCM checks the tag in
            // doFinal, so altered data or a different key fails there and yields "".
            cipher.init(Cipher.DECRYPT_MODE, getPassKey(), new GCMParameterSpec(128, Base64.decode(saved[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(saved[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * If the key cannot be obtained, or pass is null, the exception is recorded and any older
     * stored value stays.
     */
    public static void setPass(Context context, String pass) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so a fresh random one is generated for each call; it is read back
            // with getIV and stored beside the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, getPassKey());
            writeSetting(context, "pass_last", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(pass.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches the Keystore key under the alias "pass_last", creating an AES-GCM key with no
     * padding on first use; that alias is separate from the preference key of the same name.
     */
    private static SecretKey getPassKey() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("No Android Keystore key before Android 6");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) must run before the AndroidKeyStore can be queried.
        keyStore.load(null);
        if (keyStore.containsAlias("pass_last")) {
            return (SecretKey) keyStore.getKey("pass_last", null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("pass_last", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Unlike the password, the username is stored as plain text.
     */
    public static String getUsername(Context context) {
        return readSetting(context,
                "user_name_last", "");
    }

    public static void setUsername(Context context, String username) {
        writeSetting(context, "user_name_last", username);
    }

    /**
     * "volumeboost" is a separate on/off key, distinct from "volomeboost", which holds the boost
     * level.
     */
    public static boolean getVolmeBoost(Context context) {
        return Boolean.parseBoolean(readSetting(context, "volumeboost", "false"));
    }

    public static void setVolmeBoost(Context context, boolean value) {
        writeSetting(context, "volumeboost", String.valueOf(value));
    }

    public static short getVirtualizer(Context context) {
        return Short.parseShort(readSetting(context, "virtualizer", "0"));
    }

    public static void setVirtualizer(Context context, short value) {
        writeSetting(context, "virtualizer", String.valueOf(value));
    }
}

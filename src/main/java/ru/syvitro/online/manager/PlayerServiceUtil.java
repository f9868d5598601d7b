/*
 * Keeps one app-wide binding to YPYMusicService in static fields. bind connects once, guarded by
 * bound; the callback from createConnection stores the service's LocalBinder, and on disconnect
 * clears it and unbinds. unbind and shutdownService undo the binding, the latter also stopping the
 * service, while getBinder returns the current binder, which is null until the first connection.
 */
package ru.syvitro.online.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.syvitro.online.playservice.YPYMusicService;

public class PlayerServiceUtil {

    public static ServiceConnection connection;

    public static boolean bound;


    public static YPYMusicService.LocalBinder binder;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static void bind(Context ctx) {
        if (bound) {
            return;
        }
        Intent serviceIntent = new Intent(ctx, YPYMusicService.class);
        PlayerServiceUtil.appContext = ctx;
        connection = createConnection();
        // If bindService throws, bound stays false so a later bind can retry.
        try {
            ctx.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static ServiceConnection createConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {

                // A binder that fails the cast is ignored and the previous binder stays.
                try {
                    PlayerServiceUtil.setBinder((YPYMusicService.LocalBinder) service);
                } catch (Exception ignored) {
                }
            }
            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // A null appContext makes unbind fail inside its own catch.
                PlayerServiceUtil.setBinder(null);
                release(PlayerServiceUtil.getAppContext());
            }
        };
    }

    /**
     * Resets connection and bound even when unbindService throws, so bind can run again; binder is
     * left as is.
     */
    public static void unbind(Context ctx) {
        try {
            ctx.unbindService(connection);
        } catch (Exception ignored) {
        }
        connection = null;
        bound = false;
    }

    public static YPYMusicService.LocalBinder getBinder() {
        return binder;
    }

    /**
     * Unbinds before stopping, since a bound client keeps the service alive; does nothing before
     * the first bind.
     */
    public static void  shutdownService(){
        if(appContext!=null){
            try {
                Intent serviceIntent = new Intent(appContext, YPYMusicService.class);
                PlayerServiceUtil.unbind(appContext);
                appContext.stopService(serviceIntent);
                connection =null;

            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setBinder(YPYMusicService.LocalBinder binder) {
        PlayerServiceUtil.binder = binder;
    }

    public static void release(Context ctx) {

        unbind(ctx);
    }
}

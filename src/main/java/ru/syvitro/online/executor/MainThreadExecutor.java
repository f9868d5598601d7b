/*
 * Runs submitted tasks on the Android main thread by posting them to a handler bound to the main
 * looper; onDestroy removes every pending post.
 */
package ru.syvitro.online.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class MainThreadExecutor implements Executor {
  public final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(@NotNull Runnable command) {
    handler.post(command);
  }

  public void onDestroy(){
    handler.removeCallbacksAndMessages(null);
  }
}

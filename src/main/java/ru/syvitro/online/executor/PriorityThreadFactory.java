/*
 * Creates threads that first apply a stored priority through android.os.Process and then run their
 * task. It keeps a reference to the latest thread it made, so onDestroy interrupts only that one
 * thread.
 */
package ru.syvitro.online.executor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

public class PriorityThreadFactory implements ThreadFactory {

  public final int threadPriority;
  public Thread thread;


  public PriorityThreadFactory(int priority) {
    super();
    this.threadPriority = priority;
  }

  private void runWrapper(Runnable runnable) {
    try {
      // If setting the priority fails, the error is reported and the task still runs.
      android.os.Process.setThreadPriority(this.threadPriority);
    } catch (Throwable tx) {
      FirebaseCrashlytics.getInstance().recordException(tx);
    }
    runnable.run();
  }

  @Override
  public Thread newThread(@NotNull final Runnable runnable) {
    thread = new Thread(() -> runWrapper(runnable));
    return thread;
  }

  public void onDestroy(){
    try{
      if(thread != null){
        thread.interrupt();
        thread = null;
      }
    }catch (Exception exception){
      FirebaseCrashlytics.getInstance().recordException(exception);
    }
  }
}

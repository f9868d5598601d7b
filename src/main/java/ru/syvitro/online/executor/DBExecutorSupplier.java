/*
 * Lazily builds one shared set of two fixed-size thread pools and a main-thread executor, returned
 * by getInstance. Both pools take threads from one PriorityThreadFactory. onDestroy tears all of
 * it down and clears the static instance, so a later getInstance call builds new ones.
 */
package ru.syvitro.online.executor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DBExecutorSupplier {
  /**
   * With 4 processors, each pool runs 8 threads.
   */
  public static final int coreCount = Runtime.getRuntime().availableProcessors();

  public ThreadPoolExecutor backgroundExecutor;
  public ThreadPoolExecutor lightWeightExecutor;
  public PriorityThreadFactory threadFactory = new PriorityThreadFactory(Thread.MAX_PRIORITY);
  public MainThreadExecutor mainThreadExecutor;
  public static DBExecutorSupplier instance;

  /**
  * constructor for DbExecutorSupplier
  */
  public DBExecutorSupplier() {
    // Equal core and maximum sizes with an unbounded queue mean extra tasks wait in the queue
    // instead of adding threads. The 60-second keep-alive does not retire these core threads,
    // since core timeout is not enabled.
    backgroundExecutor = new ThreadPoolExecutor(
      coreCount * 2,
      coreCount * 2,
      60L,
      TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>(),
      threadFactory
    );
    lightWeightExecutor = new ThreadPoolExecutor(
      coreCount * 2,
      coreCount * 2,
      60L,
      TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>(),
      threadFactory
    );
    mainThreadExecutor = new MainThreadExecutor();
  }

  public static DBExecutorSupplier getInstance() {
    if (instance == null) {
      synchronized (DBExecutorSupplier.class) {
        if (instance == null) {
          instance = new DBExecutorSupplier();
        }
      }
    }
    return instance;
  }

  public ThreadPoolExecutor forBackgroundTasks() {
    return backgroundExecutor;
  }

  public ThreadPoolExecutor forLightWeightBackgroundTasks() {
    return lightWeightExecutor;
  }

  /**
   * Shutdown stops new submissions but lets queued tasks finish. Any exception goes to
   * Crashlytics, and instance is still cleared afterwards.
   */
  public void onDestroy(){
    try{
      if(threadFactory != null) {
        threadFactory.onDestroy();
        threadFactory = null;
      }
      if(mainThreadExecutor != null){
        mainThreadExecutor.onDestroy();
        mainThreadExecutor = null;
      }
      if(lightWeightExecutor != null) lightWeightExecutor.shutdown();
      lightWeightExecutor = null;
      if(backgroundExecutor != null) backgroundExecutor.shutdown();
      backgroundExecutor = null;
    }catch (Exception exception){
      FirebaseCrashlytics.getInstance().recordException(exception);
    }
    instance = null;
  }
}

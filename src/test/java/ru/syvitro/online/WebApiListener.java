package ru.syvitro.online;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the web stand-in (stubs/webapi) before the tests and stops it after them. The JVM
 * flags in surefire's argLine point the app's host names and trust store at it.
 */
public class WebApiListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        run("start.sh");
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        run("stop.sh");
    }

    private static void run(String script) throws Exception {
        int code = new ProcessBuilder("bash", "stubs/webapi/" + script, "target/webapi").inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException(script + " exited with " + code);
        }
    }
}

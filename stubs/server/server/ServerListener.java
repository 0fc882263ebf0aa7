/*
 * Starts the stand-in web server (StubServer) once before the tests run, outside Robolectric's
 * sandbox; registered as a JUnit listener in maven-surefire-plugin's configuration.
 */
package server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
    }
}

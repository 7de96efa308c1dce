package info.fenridor.bridgingNews.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stubserver.StubServer;

/**
 * The start command: starts the stand-in server, then Robolectric (through its JUnit runner, its
 * only entry point) with {@link ShowApp}. An argument that is a bridgingnews:// URI becomes the
 * launch intent's data.
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            if (arg.startsWith("bridgingnews:")) System.setProperty("app.uri", arg);
        }
        System.out.println("server " + StubServer.start(0));
        Result result = JUnitCore.runClasses(ShowApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        StubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.valtavo.allconnect;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The stand-in server of stubs/server for tests: answers GET /<host>/<path> with the file
 * stubs/server/data/<host>/<path> (or the file that stubs/server/aliases gives for it), or with an
 * answer a test sets for that host and path, and points the app's OkGo requests at itself through
 * the "allconnect.standin" setting.
 */
public class StandInServer extends Dispatcher {

    /**
     * MockWebServer answers every request through dispatch() below, because start() installs this
     * object as its dispatcher.
     */
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final Map<String, String> aliases = new ConcurrentHashMap<>();

    public StandInServer() {
        try {
            // Each line not starting with "#" must be an address, a tab and a file name. A line
            // without a tab, blank lines included, makes the constructor throw.
            for (String line : Files.readAllLines(Paths.get("stubs/server/aliases"))) {
                if (!line.startsWith("#")) {
                    String[] addressAndFile = line.split("\t");
                    aliases.put(addressAndFile[0], addressAndFile[1]);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable aliases file fails the construction, so every test holding a
            // server fails before it starts.
            throw new IllegalStateException(e);
        }
    }

    public StandInServer start() throws IOException {
        // The dispatcher is set before start() so the first request already reaches dispatch().
        server.setDispatcher(this);
        server.start();
        // The URL carries the port, which is known only once the server has started.
        System.setProperty("allconnect.standin", server.url("/").toString());
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("allconnect.standin");
        server.shutdown();
    }

    /** Answers requests for this host and path (e.g. "ipinfo.io/json") with the given response. */
    public StandInServer answer(String hostPath, MockResponse response) {
        answers.put(hostPath, response);
        return this;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // This drops the leading slash, e.g. "/ipinfo.io/json" becomes "ipinfo.io/json", the key
        // that answer() and the aliases use. The query string is not part of it.
        String hostPath = request.getRequestUrl().encodedPath().substring(1);
        // A test's answer wins over both the alias and the data file.
        MockResponse answer = answers.get(hostPath);
        if (answer != null) {
            return answer;
        }
        File file = new File("stubs/server/data", aliases.getOrDefault(hostPath, hostPath));
        try {
            return file.isFile() ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                    : new MockResponse().setResponseCode(404);
        } catch (IOException e) {
            // A missing file gives 404 and a read failure gives 500.
            return new MockResponse().setResponseCode(500);
        }
    }
}

/*
 * Starts every stand-in server for the start command (README), in this process, on 127.0.0.1 at the
 * ports the app's settings name (res/values/settings.xml: api_base_url, rum_config_address). The
 * servers run until the process ends.
 */

import java.io.IOException;

import api.ApiServer;
import rum.CollectorServer;

public final class StandIns {
    private StandIns() {
    }

    public static void start(int apiPort, int rumPort) throws IOException {
        CollectorServer.start(rumPort);
        ApiServer.start(apiPort);
    }
}

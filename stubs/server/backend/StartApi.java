// Part of the backend stand-in: the endpoints of start, log in, pattern lock, settings and the main frame (data: start.json).
package backend;

final class StartApi {
    private StartApi() {
    }

    static void register(Backend b) {
    }
}

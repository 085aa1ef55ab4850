// Part of the backend stand-in: the endpoints of home, store and goods, marketing tools, messages and web pages (data: home.json).
package backend;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
    }
}

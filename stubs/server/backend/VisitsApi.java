// Part of the backend stand-in: the endpoints of visits, marketing plans, work targets, reward trend, booking and the medal wall (data: visits.json).
package backend;

final class VisitsApi {
    private VisitsApi() {
    }

    static void register(Backend b) {
    }
}

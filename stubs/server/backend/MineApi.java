// Part of the backend stand-in: the endpoints of my page, rewards, invitations, team and partner approvals (data: mine.json).
package backend;

final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
    }
}

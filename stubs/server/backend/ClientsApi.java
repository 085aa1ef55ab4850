// Part of the backend stand-in: the endpoints of the clients tab: dashboard, clients, groups, follow-ups, today's figures, store targets (data: clients.json).
package backend;

final class ClientsApi {
    private ClientsApi() {
    }

    static void register(Backend b) {
    }
}

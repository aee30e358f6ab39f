package stubserver;

/**
 * Stand-in for the burst reports API (routes of {@link StubServer}).
 */
class BurstApi {
    static void register(StubServer server) {
    }
}

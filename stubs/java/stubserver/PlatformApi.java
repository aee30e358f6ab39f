package stubserver;

/**
 * Stand-in for the platform API and the fixed hosts the code names (routes of {@link StubServer}).
 */
class PlatformApi {
    static void register(StubServer server) {
    }
}

package stubserver;

/**
 * Stand-in for the platform's upload configuration and file upload (routes of {@link StubServer}).
 */
class UploadApi {
    static void register(StubServer server) {
    }
}

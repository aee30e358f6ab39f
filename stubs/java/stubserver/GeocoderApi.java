package stubserver;

/**
 * Stand-in for the map geocoder (api.map.baidu.com) (routes of {@link StubServer}).
 */
class GeocoderApi {
    static void register(StubServer server) {
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the map geocoder (api.map.baidu.com/geocoder?location=lat,lng&output=json), reached
 * through the HTTP proxy (routes of {@link StubServer}): answers the place nearest the coordinate
 * from the data "places" [{lat, lng, city, district, street, ...}] as
 * {status: 0, result: {location, addressComponent: the place's other keys}}; status 1 without places,
 * 2 for a location it can't read.
 */
class GeocoderApi {
    static void register(StubServer server) {
        server.route("/geocoder", request -> {
            JsonObject reply = new JsonObject();
            double lat;
            double lng;
            try {
                String[] at = String.valueOf(request.param("location")).split(",");
                lat = Double.parseDouble(at[0]);
                lng = Double.parseDouble(at[1]);
            } catch (RuntimeException e) {
                reply.addProperty("status", 2);
                return StubServer.Reply.json(reply.toString());
            }
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            JsonElement places = server.data("places");
            for (JsonElement element : places == null ? new JsonArray() : places.getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                double dLat = place.get("lat").getAsDouble() - lat;
                double dLng = place.get("lng").getAsDouble() - lng;
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = place;
                }
            }
            reply.addProperty("status", nearest == null ? 1 : 0);
            if (nearest != null) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", lat);
                location.addProperty("lng", lng);
                JsonObject component = nearest.deepCopy();
                component.remove("lat");
                component.remove("lng");
                // Baidu's result also carries formatted_address and more; this gives only location
                // and addressComponent.
                JsonObject result = new JsonObject();
                result.add("location", location);
                result.add("addressComponent", component);
                reply.add("result", result);
            }
            return StubServer.Reply.json(reply.toString());
        });
    }
}

package hlhj.fhp.burst;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Reads the geocoder's answer to BurstUtil.getCity ({"status":0,"result":{"addressComponent":
 * {"city","district","street"}}}) and keeps the city and the address for the screens to read.
 */
public class GetCityCallback extends StringCallback {
    /** Null until the geocoder has answered with status 0. */
    public static String city, address;

    @Override
    public void onSuccess(Response<String> response) {
        try {
            JsonObject reply = new JsonParser().parse(response.body()).getAsJsonObject();
            if (!"0".equals(reply.get("status").getAsString())) return;
            JsonObject place = reply.getAsJsonObject("result").getAsJsonObject("addressComponent");
            city = place.get("city").getAsString();
            address = city + place.get("district").getAsString() + place.get("street").getAsString();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

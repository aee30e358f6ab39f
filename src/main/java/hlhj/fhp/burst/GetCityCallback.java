package hlhj.fhp.burst;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;

/**
 * Reads the geocoder's answer to BurstUtil.getCity ({"status":0,"result":{"addressComponent":
 * {"city","district","street"}}}) and keeps the city and the address for the screens to read.
 */
public class GetCityCallback extends StringCallback {
    /** Null until the geocoder has answered with status 0. */
    public static String city, address;

    @Override
    public void onSuccess(Response<String> response) {
        TMLocationUtils.TMLocation place = TMLocationUtils.parse(response.body());
        // When parse gives null, city and address keep their previous values.
        if (place == null) return;
        city = place.addressComponent.city;
        // The parts are joined with no separator, and a null part appears as "null".
        address = city + place.addressComponent.district + place.addressComponent.street;
    }
}

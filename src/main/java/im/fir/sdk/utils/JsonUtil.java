/*
 * Converts Android Bundles into org.json objects, either as one flat object per Bundle or as a
 * nested object keyed by map entry and serialized to a string. Both methods print the stack trace
 * and return null when a JSONException occurs.
 */
package im.fir.sdk.utils;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject changeArrayDateToJsonObject(Bundle mBundle) {
        try {
            JSONObject object = new JSONObject();
            Set<String> keySet = mBundle.keySet();
            for (String key : keySet) {
                Object value = mBundle.get(key);
                // A null value removes the key instead of storing JSON null, so unset Bundle
                // entries do not appear in the result.
                object.put(key,value);
            }
            return object;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formateJson(Map<String,Bundle> map){
        try {

            JSONObject allJson = new JSONObject();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                JSONObject object = new JSONObject();
                String mapKey = iterator.next();
                Bundle bundle = map.get(mapKey);
                Iterator<String> bundleIterator = bundle.keySet().iterator();
                while (bundleIterator.hasNext()){
                    String bundleKey = bundleIterator.next();
                    // getString yields null for non-String values, so only String entries are
                    // kept. allJson gets mapKey only once the bundle has at least one key, so an
                    // empty bundle adds nothing, while a bundle holding only non-String values
                    // adds an empty object.
                    object.put(bundleKey,bundle.getString(bundleKey));
                    allJson.put(mapKey,object);
                }

            }

            return allJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}

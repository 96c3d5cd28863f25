/* Stand-in for the bank's profile, photo and notification services: answers from the in-memory customers, profiles and notifications. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeRoutes {

    public static void register(StandInServer s) {
        s.touchRoute("/profile/personalInfo", r -> personalInfo(s, r.customer()));
        s.touchRoute("/profile/photo", r -> {
            JsonObject p = profile(s, r.customer());
            return p.has("photo") && !p.get("photo").isJsonNull() ? p.get("photo").getAsString() : null;
        });
        s.touchRoute("/profile/uploadPhoto", r -> {
            JsonObject p = profile(s, r.customer());
            String image = r.require("image", "No picture was sent.");
            try {
                Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                throw new StandInServer.Refusal("The picture could not be read.");
            }
            p.addProperty("photo", image);
            return "Photo uploaded";
        });
        s.touchRoute("/messagecenter/notifications", r -> {
            String id = r.customer().get("customerId").getAsString();
            int size = r.str("pageSize").isEmpty() ? 50 : Integer.parseInt(r.str("pageSize"));
            int page = r.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.str("page")));
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("notifications")) {
                if (id.equals(CoreRoutes.str(e.getAsJsonObject(), "customerId"))) mine.add(e);
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) out.add(mine.get(i));
            return out;
        });
    }

    static JsonObject profile(StandInServer s, JsonObject customer) {
        String id = customer.get("customerId").getAsString();
        JsonObject p = s.find("profiles", "customerId", id);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("customerId", id);
            s.list("profiles").add(p);
        }
        return p;
    }

    static Map<String, Object> personalInfo(StandInServer s, JsonObject c) {
        JsonObject p = profile(s, c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CUSTOMER_ID", CoreRoutes.str(c, "customerId"));
        m.put("FULL_NM", CoreRoutes.str(c, "fullName"));
        m.put("MOBILE_NO", CoreRoutes.str(c, "mobile"));
        m.put("EMAIL", CoreRoutes.str(c, "email"));
        m.put("DOB", CoreRoutes.str(c, "dob"));
        m.put("PERMANENT_ADDRESS", CoreRoutes.str(p, "permanentAddress"));
        m.put("PRESENT_ADDRESS", CoreRoutes.str(p, "presentAddress"));
        return m;
    }
}

package com.jalvozo.sdk.db;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Claims of the signed-in user's identity token (a JWT issued by the service's user pool). The
 * JSON claim names are kept in jsonMap where they differ from the field names. The newest saved
 * token is the current user's.
 */
@Cached
public class JwtIdToken extends Model {

    @Persistent
    public String aud = "";

    @Persistent(jsonMap = "auth_time")
    public long authTime = 0;

    @Persistent
    public String birthdate = "";

    @Persistent(jsonMap = "cognito:username")
    public String cognitoUsername = "";

    @Persistent(jsonMap = "custom:join_date")
    public String customJoinDate = "";

    @Persistent(jsonMap = "custom:metric_preferred")
    public String customMetricPreferred = "";

    @Persistent
    public String email = "";

    @Persistent(jsonMap = "email_verified")
    public boolean emailVerified = false;

    @Persistent(jsonMap = "event_id")
    public String eventId = "";

    @Persistent
    public long exp = 0;

    @Persistent(jsonMap = "family_name")
    public String familyName = "";

    @Persistent
    public String gender = "";

    @Persistent(jsonMap = "given_name")
    public String givenName = "";

    @Persistent
    public long iat = 0;

    @Persistent
    public String iss = "";

    @Persistent
    public String sub = "";

    @Persistent(jsonMap = "token_use")
    public String tokenUse = "";

    /**
     * The claims of an encoded token (header.payload.signature), with the subject (sub) as id; null
     * when the text is not a token. The signature is not checked here: the service checks it.
     */
    public static JwtIdToken fromJwt(String jwt) {
        if (jwt == null) {
            return null;
        }
        String[] parts = jwt.trim().split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JsonElement claims = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
            if (!claims.isJsonObject()) {
                return null;
            }
            JwtIdToken token = Orm.newModel(JwtIdToken.class);
            token.deserialize(claims);
            token.id = token.sub;
            return token;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The current user's token, or null when nobody has signed in. */
    public static JwtIdToken getInstance() {
        return ORMTable.getModel(JwtIdToken.class, null, null, "pk DESC", DEFAULT_DEPTH, DEFAULT_DEPTH);
    }

    /** True once the token's expiry time (exp, in epoch seconds) has passed. */
    public boolean isExpired() {
        return exp > 0 && System.currentTimeMillis() / 1000L >= exp;
    }
}

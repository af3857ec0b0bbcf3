package com.jalvozo.sdk.util;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.jalvozo.sdk.GlobalContext;
import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.db.JwtIdToken;
import com.jalvozo.sdk.db.ModelAppConf;

import java.util.Collections;

/**
 * Access to the service's cloud storage. Credentials come from the configuration's identity
 * pool, signed in with the current user's identity token when there is one.
 */
public final class AwsUtils {

    /**
     * The address of a service that answers for the identity pool (at "{endpoint}/cognito") and the
     * storage (at "{endpoint}/s3", path style) in place of the region's AWS addresses; null for
     * AWS's own.
     */
    public static volatile String endpoint;

    private static TransferUtility transferUtility;
    private static String transferUtilityKey;

    private AwsUtils() {
    }

    /**
     * The transfer utility for the configuration and user in use; made again when either
     * changes.
     *
     * @throws IllegalStateException when no configuration has been fetched yet
     */
    public static synchronized TransferUtility getTransferUtility() {
        ModelAppConf conf = ModelAppConf.getInstance();
        if (conf == null) {
            throw new IllegalStateException("No SDK configuration; cloud storage is not available");
        }
        String idToken = JalvoZo.getInstance().getKey(JalvoZo.KEY_ID_TOKEN);
        String key = conf.idpool + "|" + conf.awsregion + "|" + idToken + "|" + endpoint;
        if (transferUtility == null || !key.equals(transferUtilityKey)) {
            Context context = GlobalContext.getContext();
            Regions regions = Regions.fromName(conf.awsregion);
            AmazonCognitoIdentityClient identities = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
            identities.setRegion(Region.getRegion(regions));
            if (endpoint != null) {
                identities.setEndpoint(endpoint + "/cognito");
            }
            CognitoCachingCredentialsProvider credentials =
                    new CognitoCachingCredentialsProvider(context, null, conf.idpool, null, null, identities, null);
            if (!idToken.isEmpty() && !conf.userpool.isEmpty()) {
                credentials.setLogins(Collections.singletonMap(
                        String.format("cognito-idp.%s.amazonaws.com/%s", conf.awsregion, conf.userpool), idToken));
            }
            AmazonS3Client s3 = new AmazonS3Client(credentials, Region.getRegion(regions));
            if (endpoint != null) {
                s3.setEndpoint(endpoint + "/s3");
                s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            }
            transferUtility = TransferUtility.builder().context(context).s3Client(s3).build();
            transferUtilityKey = key;
        }
        return transferUtility;
    }

    /** The signed-in user's id (the token's subject), or "" when nobody is signed in. */
    public static String getUserId() {
        JwtIdToken token = currentToken();
        return token == null || token.sub == null ? "" : token.sub;
    }

    /**
     * The digits of the signed-in user's user name (e.g. "8" for "user8"), or "" when nobody is
     * signed in or the name has no digits.
     */
    public static String getCognitoUsernameNumber() {
        JwtIdToken token = currentToken();
        if (token == null || token.cognitoUsername == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : token.cognitoUsername.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static JwtIdToken currentToken() {
        try {
            return JwtIdToken.getInstance();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

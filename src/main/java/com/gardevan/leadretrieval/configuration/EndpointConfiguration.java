package com.gardevan.leadretrieval.configuration;

import com.valrivia.leadretrieval.BuildConfig;

/**
 * Base URLs of the servers the app talks to. The Java system property leadretrieval.server, a
 * base URL ending in '/' (e.g. http://127.0.0.1:8123/), points all of them at one server; unset,
 * the BuildConfig values, and for the users service FiraUsersApi's own address, are used. The
 * Retrofit clients read these once, when first built.
 */
public final class EndpointConfiguration {

    private static final String SERVER_PROPERTY = "leadretrieval.server";

    private static final String USERS_API_URL = "https://users.expo-host.example/v1/";

    private EndpointConfiguration() {
    }

    private static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        return (server == null || server.isEmpty()) ? null : server;
    }

    public static String getEndpointMobileApi() {
        String server = getServer();
        return server != null ? server + "v1/" : BuildConfig.LEADRETRIEVAL_API_URL;
    }

    public static String getEndpointPublic() {
        String server = getServer();
        return server != null ? server + "v1/public/" : BuildConfig.LEADRETRIEVAL_API_URL + "public/";
    }

    /**
     * report is one of today, top, daily or tags. The URL has no query part; the caller adds it.
     */
    public static String getReportsEndpointPath(String report) {
        String server = getServer();
        return (server != null ? server : BuildConfig.LEADRETRIEVAL_FRONTEND_URL) + "reports/" + report;
    }

    /**
     * Base of the users/token service used by FiraUsersApi; unset, the address FiraUsersApi named.
     */
    public static String getEndpointUsersApi() {
        String server = getServer();
        return server != null ? server + "users/v1/" : USERS_API_URL;
    }
}

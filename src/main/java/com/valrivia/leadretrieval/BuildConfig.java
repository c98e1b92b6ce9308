package com.valrivia.leadretrieval;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.valrivia.leadretrievalME";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 33;
    public static final String VERSION_NAME = "2.4.1";
    public static final Boolean CRASHLYTICS_ENABLED = true;
    public static final String FIRA_USERS_API_URL = "https://users.example/v1/";
    public static final String FIRA_USERS_API_ACCOUNT = "ACCOUNT_PLACEHOLDER";
    public static final String FIRA_USERS_API_USERNAME = "USERNAME_PLACEHOLDER";
    public static final String FIRA_USERS_API_PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final String LEADRETRIEVAL_API_URL = "https://backend-api.example/v1/";
    public static final String LEADRETRIEVAL_FRONTEND_URL = "https://backend.example/";
}

package com.alsatix.quickgstcalculator.constants;

public interface Urls {
    String MAIN_API = "https://api.calculator.example";
    String API_VERSION = "api";
    String ANALYTICS_URL = "https://stats.tracker.example/";
    String AUTH_SERVER = String.format("%s/%s/", MAIN_API, API_VERSION);
    String STORE_SERVER = String.format("%s/%s/", MAIN_API, API_VERSION);
    String OTP_URL = AUTH_SERVER + "gst-calc/account/sign-in/";
    String VERIFY_OTP_URL = AUTH_SERVER + "gst-calc/account/sign-in/";
    String VERIFY_TRUE_CALLER_URL = AUTH_SERVER + "gst-calc/validate-truecaller-payload/";

}

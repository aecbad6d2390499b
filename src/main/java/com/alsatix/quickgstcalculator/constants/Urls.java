/*
 * Collects the endpoint addresses used by the app: the main and HSN bases can be overridden by
 * system properties, the analytics address is fixed, and each endpoint adds a fixed path to a
 * base.
 */
package com.alsatix.quickgstcalculator.constants;

public interface Urls {
    // Each server's address is a setting (a system property) whose default is the live address.
    String MAIN_API = System.getProperty("gst.main_api", "https://api.calculator.example");
    String API_VERSION = "api";
    String ANALYTICS_URL = "https://stats.tracker.example/";
    String AUTH_SERVER = String.format("%s/%s/", MAIN_API, API_VERSION);
    String STORE_SERVER = String.format("%s/%s/", MAIN_API, API_VERSION);
    String OTP_URL = AUTH_SERVER + "gst-calc/account/sign-in/";
    String VERIFY_OTP_URL = AUTH_SERVER + "gst-calc/account/sign-in/";
    String VERIFY_TRUE_CALLER_URL = AUTH_SERVER + "gst-calc/validate-truecaller-payload/";
    String HSN_API = System.getProperty("gst.hsn_api", "https://hsn.lookup.example");
    /**
     * Ends with an open query parameter, so callers append the URL-encoded search text.
     */
    String HSN_URL = HSN_API + "/Prod/tools/?query=";

}

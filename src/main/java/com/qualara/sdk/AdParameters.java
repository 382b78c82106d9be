/*
 * Holds process-wide static settings that every request reads. Anyone may set them at any time,
 * and a getter returns the last value set, or null or false while unset. Nothing is checked or
 * copied here, so the stored Calendar is the caller's own object and later changes to it reach the
 * next request.
 */
package com.qualara.sdk;

import java.util.Calendar;

/**
 * Settings that every ad request sends: the app id (or test mode) and what is known of the user.
 * Unset values are left out of the request.
 */
public final class AdParameters {

    /**
     * AdClientTest expects this value to end the X-rnmd-ua request header.
     */
    private static final String VERSION = "1.0.0";

    private static String appId;
    private static boolean testMode;
    private static Gender gender;
    private static String postalCode;
    private static String areaCode;
    private static Calendar birthday;

    /**
     * AdClientTest sees the constant's lowercase name sent as g=female.
     */
    public static enum Gender
    {
        male,
        female;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AdParameters.appId = appId;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        AdParameters.testMode = testMode;
    }

    public static Gender getGender() {
        return gender;
    }

    public static void setGender(Gender gender) {
        AdParameters.gender = gender;
    }

    public static String getPostalCode() {
        return postalCode;
    }

    public static void setPostalCode(String postalCode) {
        AdParameters.postalCode = postalCode;
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(String areaCode) {
        AdParameters.areaCode = areaCode;
    }

    public static Calendar getBirthday() {
        return birthday;
    }

    public static void setBirthday(Calendar birthday) {
        AdParameters.birthday = birthday;
    }
}

/*
 * Exposes a single permission name as a constant nested under permission.
 */
package aia.service;

public final class Manifest { 
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}

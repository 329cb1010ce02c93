package com.melrenex.common.pojo;

import java.util.ArrayList;

/**
 * Public-field user record holding a token and its time, profile fields, a list of AdsPromotion
 * entries and a nested SplashImage with two image and link pairs.
 */
public class UserInfo {

    public String username;

    public String add_time;

    public String token;

    public int id;

    public int sex;

    public String photo;

    public String token_time;

    public ArrayList<AdsPromotion> promotion;

    public String name;

    public SplashImage bg_splash;
    /**
     * Static nested, so a SplashImage can be built on its own, with no UserInfo instance.
     */
    public static class SplashImage {
        public String actionImg;
        public String actionUrl;
        public String commendImg;
        public String commendUrl;
    }
}

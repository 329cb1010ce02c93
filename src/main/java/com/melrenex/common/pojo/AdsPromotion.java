/*
 * Public-field holder for one promotion entry: button text, description, id, image and web
 * addresses.
 */
package com.melrenex.common.pojo;

public class AdsPromotion {

    public String button_name;

    public String des_android;

    public String id;

    public String img_url;

    public String web_url;


}

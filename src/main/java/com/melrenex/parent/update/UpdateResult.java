/*
 * Fields of an update-check result, read by the update helper.
 */
package com.melrenex.parent.update;

public class UpdateResult {
    public String platform;
    public String version;
    public int is_update;
    public String url;
    public String describe;
    public int size;
    public int type;
}

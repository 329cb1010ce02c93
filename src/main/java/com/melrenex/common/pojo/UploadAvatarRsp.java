package com.melrenex.common.pojo;

/**
 * Response holder whose only field is a single file string.
 */
public class UploadAvatarRsp {

    public String file;

}

package com.melrenex.common.pojo;

/**
 * Generic response wrapper: status text, numeric code, message and a payload of type T.
 */
public class RspData<T> {

    public String status;

    public int code;

    public T data;

    public String msg;

}

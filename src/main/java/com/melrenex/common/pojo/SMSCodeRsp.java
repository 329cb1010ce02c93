package com.melrenex.common.pojo;

import java.util.ArrayList;

/**
 * Response holder whose only field is a list of code strings.
 */
public class SMSCodeRsp {
    public ArrayList<String> code;
}

/*
 * Converts bitmaps, strings and byte arrays to Base64 text and back using Android's Base64 codec.
 * Every encoder uses Base64.DEFAULT, which wraps the output with line breaks, and the decoders
 * accept that same form.
 */
package com.melrenex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {


    //1,BitMap转换成BASE64
    public static String bitmapToBase64(Bitmap bitmap){
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if(bitmap != null){
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
            }
        }catch(IOException e){
            e.printStackTrace();
        }finally {
            try {
                if(baos != null){
                    baos.flush();
                    baos.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    //2.BASE64转换成BitMap
    public static Bitmap base64ToBitmap(String base64Str){
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Str,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }

    public static String bitmaptoString(Bitmap bitmap,int bitmapQuality){
        //将Bitmap转换成字符串
        ByteArrayOutputStream bStream=new ByteArrayOutputStream();
        // PNG is lossless, so bitmapQuality has no effect on the output here; bitmap must not be
        // null.
        bitmap.compress(Bitmap.CompressFormat.PNG,bitmapQuality,bStream);
        byte[]bytes=bStream.toByteArray();
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }

    public static String base64Encode(String string){
        // getBytes() uses the platform default charset, so turning the decoded bytes back into
        // text needs that same charset.
        return Base64.encodeToString(string.getBytes(),Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data){
        return Base64.encodeToString(data,Base64.DEFAULT);
    }

    public static byte[] base64Decode(String string){
        return Base64.decode(string,Base64.DEFAULT);
    }

}

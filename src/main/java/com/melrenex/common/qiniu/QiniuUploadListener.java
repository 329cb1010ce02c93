/*
 * Receives the outcome of an upload: the stored key or an error message.
 */
package com.melrenex.common.qiniu;

/**
 * 七牛云上传回调方法
 */
public interface QiniuUploadListener {
	public void PictureFileUploadSucc(String fileKey);
	public void PictureFileUploadFail(String message);
}

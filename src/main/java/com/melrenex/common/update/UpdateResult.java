package com.melrenex.common.update;

/**
 * 检查更新结果
 */
public class UpdateResult {
	// 下载链接
	public String url;
	// 下载包大小
	public int size;
	// 版本号
	public String version;
	// 升级方式 0非强制 其他强制
	public int is_update;
	// 平台
	public String platform;
	// 升级说明
	public String describe;
	// 升级类型
	public int type;
}

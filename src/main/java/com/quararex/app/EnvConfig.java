/*
 * Holds one process-wide set of directories; AppTestActivity fills all three with its own files
 * directory.
 */
package com.quararex.app;

// 运行环境路径，以/结尾
public class EnvConfig {
	private static EnvConfig sInstance = new EnvConfig();

	public String dll_path = ""; // 32位动态库目录
	public String dll64_path = ""; // 64位动态库目录
	public String exe_path = ""; // appanalysis所在目录

	public static EnvConfig getInstance() {
		return sInstance;
	}
}

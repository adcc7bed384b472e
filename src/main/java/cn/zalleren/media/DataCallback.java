/*
 * Callback taking a command string, a length and a byte array.
 */
package cn.zalleren.media;

public interface DataCallback {
	public boolean onData(String cmd,int length,byte[] data);
}

/*
 * Plain holder of connection settings, with no serialization or behavior.
 */
package cn.zalleren.model;

public class AddressInfo {
    public String host; //IP地址
    public int port; //端口
	public String userName;
    public String token;
    public String locale;
    public int timeout;

	
}

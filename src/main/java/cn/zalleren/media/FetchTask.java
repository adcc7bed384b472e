package cn.zalleren.media;

class FetchTask implements Runnable {
	public FetchTask(String url, boolean useProxy, byte[] data, DataCallback listener) {
		this.url = url;
		this.listener = listener;
		this.data = data;
		this.useProxy = useProxy;
	}

	String url;
	boolean useProxy;
	byte[] data;
	DataCallback listener;

	@Override
	public void run() {
		// The payload length is reported, 0 when the fetch failed and the data is null.
		byte[] data2 = NetHelper.fetchBytes(url, useProxy, data);
		if (listener != null)
			listener.onData(url, data2 == null ? 0 : data2.length, data2);
	}

}

package cn.zalleren.media;

class FetchTask implements Runnable {
	public FetchTask(String u, boolean p, byte[] d, DataCallback l) {
		url = u;
		listener = l;
		data = d;
		useProxy = p;
	}

	String url;
	boolean useProxy;
	byte[] data;
	DataCallback listener;

	@Override
	public void run() {
		// Status 200 is always reported, even when the fetch failed and the data is null.
		byte[] data2 = NetHelper.fetchBytes(url, useProxy, data);
		if (listener != null)
			listener.onData(url, 200, data2);
	}

}

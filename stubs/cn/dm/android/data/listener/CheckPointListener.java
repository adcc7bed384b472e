// Stand-in for the Domob offer wall's point callback (cn.dm.android.data.listener.CheckPointListener).
package cn.dm.android.data.listener;

import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public interface CheckPointListener {
	void onResponse(Point point);

	void onError(ErrorInfo error);
}

/*
 * EditText whose draw does nothing, so it takes keyboard input without ever painting itself.
 */
package cn.zalleren.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EditText;

// 不可见的输入窗口，用于从安卓输入法获取输入。
public class InvisibleEditText extends EditText {

	public InvisibleEditText(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
	}

}

/*
 * Interface for objects whose text label can be set and read back.
 */
package cn.zalleren.ui;

// 返回标签的接口
public interface Labeled {
	public void setText(String text);

	public String getText();
}

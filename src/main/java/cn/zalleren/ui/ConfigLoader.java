/*
 * Reads the XML file config/config.xml from the app's assets when constructed and writes each
 * setting to the debug log, alongside fixed screen, color, alpha, padding and text-size constants.
 * Top-level elements are treated as groups. A group with child nodes logs one "group/name=value"
 * line per child element, and a group without children logs "group=value". Any failure while
 * opening or parsing the file is caught and logged, so construction still completes.
 */
package cn.zalleren.ui;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cn.zalleren.App;

/**
 * UI配置文件加载器，读取配置文件并输出到日志
 *
 */
public class ConfigLoader 
{
	public static final int SCREEN_WIDTH = 480;
	public static final int SCREEN_HEIGHT = 320;
	public static final int COLOR_DARK = 0xff03beef;
	public static final int COLOR_ACCENT = 0xff016eac;
	public static final int COLOR_GRAY = 0xff8f4700;
	/**
	 * 控件最小透明度
	 */
	public static final float ALPHA_MIN = 0.0f;
	
	/**
	 * 控件最大透明度
	 */
	public static final float ALPHA_MAX = 1.0f;
	
	/**
	 * 默认编辑器间距
	 */
	public static final int DEFAULT_PADDING = 16; 	
	
	/**
	 * 默认文本大小
	 */
	public static final int DEFAULT_TEXT_SIZE = 16; 	
	
	public void onEntry(String element, String value)
	{
		
	}

public ConfigLoader()
{
	try{
Log.d(null, "Hello World!");
// App.activity must already be set, since the asset stream is opened through it, and the whole
// file is parsed before any line is logged.
Element docElem = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    	.parse(App.activity.getAssets().open("config/config.xml")).getDocumentElement();
NodeList groups = docElem.getChildNodes();
for(int k=0; k < groups.getLength(); k++)
{
	Node child = groups.item(k);
	// Text and comment nodes between group tags are skipped; only elements are read.
	if (child instanceof Element) 
	{
		Element groupElem = (Element) child;
		String groupName = groupElem.getAttribute("name");
		//当前节点包含子节点
		if(child.hasChildNodes())
		{			
			//处理子节点
			NodeList entries = child.getChildNodes();
			// Whitespace between tags also counts as a child node, so a group written across
			// several lines takes this branch and logs only its element children.
			for(int i = 0; i<entries.getLength(); i++)
			{
				Node subChild = entries.item(i);
				if(subChild instanceof Element)
				{
					Element entryElem = (Element)subChild;
					String name = entryElem.getAttribute("name");
					String value = entryElem.getAttribute("value");
					Log.d(null, groupName + "/" + name + "=" + value);
				}
			}
		}
		//当前节点不包含子节点
		else
		{
			String value = groupElem.getAttribute("value");
			Log.d(null, groupName + "=" + value);
		}
	}
}
    
}
catch(Exception e)
{
	// Any exception, including a missing asset or malformed XML, ends the walk at that point and
	// leaves lines already logged in place.
	Logger.getLogger(ConfigLoader.class.getName()).log(Level.SEVERE, null, e);
}
}
}

/*
 * Provides a drawn text-entry widget that takes its input through a tiny hidden Android edit
 * field. A tap reaches dispatchTouch, which builds a new hidden field set up for the input type,
 * length limit and IME action, fills it with the current text and opens the soft keyboard. While
 * typing, EditTextWatcher copies the hidden field's text into text and textLabel. On the done or
 * send action, EditorActionHandler checks the text, updates the labels and calls listener with
 * this widget. After close(), taps no longer open input.
 */
package cn.zalleren.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zalleren.App;

/**
 * 编辑框控件
 * 处理流程：触摸后创建InvisibleEditText并弹出软键盘，InvisibleEditText注册EditTextWatcher和EditorActionHandler
 * 点击确定时，EditorActionHandler取得文本，写入EditField的TextLabel，并通知监听器
 * 
 */
public class EditField extends Widget implements Labeled, TouchListener
{
	/**
	 * 文本输入类型
	 */
	public static final int TYPE_TEXT      = 0;
	/**
	 * 密码输入类型，显示*字符
	 */
	public static final int TYPE_PASSWORD  = 1;
	/**
	 * 手机号码输入类型
	 */
	public static final int TYPE_PHONE     = 2;
	/**
	 * 数字输入类型
	 */
	public static final int TYPE_NUMERIC   = 3;
	/**
	 * E-mail输入类型
	 */
	public static final int TYPE_EMAIL     = 4;
	/**
	 * 数字输入类型，显示明文
	 */
	public static final int TYPE_CODE      = 5;
	
	/**
	 * Read on every tap, so a change applies from the next time the keyboard opens.
	 */
	public int imeOptions = EditorInfo.IME_ACTION_DONE;
	String hintText = "";
	String text = "";
	TextLabel textLabel;
	/**
	 * Passed to a LengthFilter on each hidden field, so typed text never exceeds this many
	 * characters.
	 */
	int maxLength;
	int inputType;
	TouchListener listener;
	int textColor;
	TextLabel hintLabel;
	Boolean showHint = null;
	/**
	 * Always this widget; EditorActionHandler passes it to listener as the touch target.
	 */
	Widget hostView;
	TextView textView;
	public InvisibleEditText editText;
	private boolean closed;
	
	
	public EditField(int width, int height, String defText, int textColor, Boolean showHint, int maxLength, int inputType, String hintText, int textSize, TouchListener listener)
	{
		bounds.size.posX = width;
		bounds.size.posY = height;
		this.maxLength = maxLength;
		if(hintText == null)
		{
			this.hintText = "";
		} 
		else
		{
			this.hintText = hintText;
		}
		if(defText == null)
		{
			this.text = "";
		}
		else
		{			
			this.text = defText;
		}
		this.textColor = textColor;
		this.inputType = inputType;
		// Both labels always exist, as setText, EditTextWatcher and EditorActionHandler use them;
		// the hint is added, and so drawn, only when showHint is true.
		hintLabel = new TextLabel(this.hintText, -5592406, textSize);
		hintLabel.setX(5);
		// Centres the hint vertically, 1 lower than the middle; for a height of 40 and a label 20
		// high, y is 11.
		hintLabel.setY((height - hintLabel.getHeight())/2 + 1);
		// The hint starts hidden when default text is given, and visible when the text is empty.
		if(this.text.length() > 0)
		{
			hintLabel.enabled = false;
		}
		else
		{
			hintLabel.enabled = true;
		}	
		textLabel = new TextLabel(this.text, this.textColor, textSize);
		textLabel.setX(5);
		textLabel.setY((height - textLabel.getHeight())/2 + 1);
		textLabel.enabled = true;

	
		this.listener = listener;
		this.hostView = this;		
	
		// showHint is unboxed here, so passing null throws a NullPointerException.
		if(showHint)
			this.addChild(hintLabel);
		this.addChild(textLabel);
		
		// Registers this widget for its own clicks, which is how dispatchTouch is reached.
		clickListener.addListener(this);
		
	}
	
	public EditField(int width, int height, String defText, int textColor, Boolean showHint, int maxLength, int inputType, String hintText, TouchListener listener)
	{
		this(width, height, defText, textColor, showHint, maxLength, inputType, hintText, ConfigLoader.DEFAULT_TEXT_SIZE, listener);
	}
	
	public String getText() 
	{
		return text;
	}

	/**
	 * Sets the stored text and the label exactly as given, with no masking and no change to hint
	 * visibility; the next tap copies this text into the new hidden field.
	 */
	public void setText(String text) 
	{
		this.text = text;
		textLabel.setText(text);
	}
	
	/**
	 * 触摸时创建输入框并弹出软键盘
	 */
	@Override
	public boolean dispatchTouch(Widget target, int x, int y) 
	{
		// Until close() is called, every touch creates a new 10x10 InvisibleEditText in place of
		// the last one and adds it to the activity.
		if(!closed)
		{
			// The hidden field of an earlier tap goes, so only one takes the keyboard's input.
			if(editText != null)
				((ViewGroup)editText.getParent()).removeView(editText);
			editText = new InvisibleEditText(App.activity);
			App.activity.addContentView(editText, new ViewGroup.LayoutParams(10, 10));
			editText.setImeOptions(imeOptions);
			editText.setOnEditorActionListener(editorActionListener);
			editText.setMovementMethod(ScrollingMovementMethod.getInstance());
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
			// inputType picks the keyboard class and whether characters are shown; a value outside
			// the six constants leaves the hidden field with its default settings.
			if(inputType == TYPE_TEXT)
			{
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else if(inputType == TYPE_PASSWORD)
			{	
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
			}
			else if(inputType == TYPE_PHONE)
			{			
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else if(inputType == TYPE_NUMERIC)
			{	
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setInputType(InputType.TYPE_CLASS_DATETIME);
			}
			else if(inputType == TYPE_EMAIL)
			{
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if(inputType == TYPE_CODE)
			{
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			editText.setHint(hintText);
			editText.setText(text);
			editText.requestFocus();
			// Puts the cursor after the last character, so for "abc" the selection is at 3 and
			// typing appends.
			editText.setSelection(text.length());		
			// Watched only from here: setTransformationMethod above sets the hidden field's own,
			// still empty, text again, which the watcher would copy over this field's text.
			editText.addTextChangedListener(textWatcher);
			((InputMethodManager)App.activity.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returns true even after close(), so a closed field still consumes the touch.
		return true;
	}

	public void onHide() 
	{
		
	}
	
	/**
	 * 计算文本显示长度，非ASCII可见字符（如汉字）长度为2
	 * @return EditField文本显示长度
	 */
	public int getDisplayLength()
	{
	
		int len = 0;
		int textLength = text.length();
		for(int k=0; k<textLength; k++)
		{
			String character = String.valueOf(text.charAt(k));
			// Each printable ASCII character, space through tilde, counts 1 and every other char
			// counts 2: "ab汉" gives 4, a tab gives 2, and a character stored as a surrogate pair
			// gives 4.
			if(character.matches("[ -~]"))
			{
				len++;
			}
			else
			{
				len += 2;
			}			
		}
	
		return len;
	}

	/**
	 * 关闭EditField，不能继续输入
	 */
	public void close()
	{
		// Only dispatchTouch checks this flag; the text, the labels and any hidden field already
		// open are left as they are.
		closed = true;
	}

	/**
	 * One watcher and one action handler exist per EditField and are reused by every hidden field
	 * this widget creates.
	 */
	private TextWatcher textWatcher = new EditTextWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);
}

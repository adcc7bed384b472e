/*
 * Handles the done and send actions of EditField's hidden edit field. It hides the soft keyboard,
 * copies the typed text into the owner, checks phone and numeric-code input, refreshes the text
 * and hint labels, and then notifies the owner's listener.
 */
package cn.zalleren.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zalleren.App;

class EditorActionHandler implements TextView.OnEditorActionListener
{
	final EditField owner;
	
	EditorActionHandler(EditField owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean handled = false;
		// Other action IDs return false, which leaves the action to the editor's default handling.
		if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND)
		{
			InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			if(inputMethodManager.isActive())  
			{
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			owner.text = owner.editText.getText().toString();
			if(owner.inputType == EditField.TYPE_PASSWORD)
			{
				// For passwords, the label shows the same number of '*' characters. For example,
				// "abc" shows as "***", while getText returns "abc".
				char[] pwd = new char[owner.text.length()];
				for(int k=0; k<owner.text.length(); k++)
				{
					pwd[k] = '*';
				}
				owner.textLabel.setText(String.valueOf(pwd));
			}
			else if(owner.inputType == EditField.TYPE_PHONE)
			{
				// A phone number must be exactly 11 digits: "13800000000" passes, while 10 digits
				// or any non-digit clears the text and shows a toast.
				if(owner.text.length() != 11 || !owner.text.matches("\\d+"))
				{					
					owner.text = "";
					App.dispatcher.showToast("请输入正确的手机号码", 3);
				}	
			}
			else if(owner.inputType == EditField.TYPE_CODE)
			{
				// A code must be 2 to 8 digits: "1234" passes, while "1" or "123456789" clears the
				// text.
				if(owner.text.length() < 2 || owner.text.length() > 8 || !owner.text.matches("\\d+"))
				{					
					owner.text = "";
					App.dispatcher.showToast("请输入长度为2~8位的数字密码", 3);
				}	
			}
			// Passwords already got their masked label above; other types show the text itself,
			// which is empty after a failed check.
			if(owner.inputType != EditField.TYPE_PASSWORD)
				owner.textLabel.setText(owner.text);
			if(owner.text.length() > 0)
			{
				owner.hintLabel.enabled = false;
			} else {
				owner.hintLabel.enabled = true;
			}				
			// Called after every done or send, including after a failed check, with the owner
			// widget as target and 0,0 as coordinates.
			owner.listener.dispatchTouch(owner.hostView, 0, 0);
			
			handled = true;
		}
		return handled;
	}
}

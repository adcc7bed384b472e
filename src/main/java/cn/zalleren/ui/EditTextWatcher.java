package cn.zalleren.ui;

import android.text.Editable;
import android.text.TextWatcher;

class EditTextWatcher implements TextWatcher
{
	final EditField owner;
	
	EditTextWatcher(EditField owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable editable) 
	{			
		// Runs after every edit, keeping owner.text and the visible label in step with the hidden
		// field. A password shows one '*' per character.
		owner.text = owner.editText.getText().toString();
		owner.textLabel.setText(owner.inputType == EditField.TYPE_PASSWORD ? owner.text.replaceAll("(?s).", "*") : owner.text);
		
		if(owner.text.length() > 0)
		{
			// The hint is shown only while nothing has been typed.
			owner.hintLabel.enabled = false;
		} else {
			owner.hintLabel.enabled = true;
		}				
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}
	
}

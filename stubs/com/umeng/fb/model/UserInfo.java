// Stand-in for Umeng feedback's user info (com.umeng.fb.model.UserInfo): the contact remark.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	private Map<String, String> remark = new HashMap<String, String>();

	public Map<String, String> getRemark() {
		return remark;
	}

	public void setRemark(Map<String, String> remark) {
		this.remark = remark;
	}
}

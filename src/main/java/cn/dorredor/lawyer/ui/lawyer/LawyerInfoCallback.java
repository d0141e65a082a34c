/*
 * Stores a successful lawyer-info response in the fragment's personalInfoJson and posts message 3
 * so its handler renders it; errors are dropped.
 */
package cn.dorredor.lawyer.ui.lawyer;

import cn.dorredor.lawyer.net.callback.JsonResultCallback;

import org.json.JSONObject;

class LawyerInfoCallback implements JsonResultCallback {
	final MyFragment fragment;

	LawyerInfoCallback(MyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(String errorInfo) {

	}

	@Override
	public void onSuccessJson(JSONObject jsonObject) {
		fragment.personalInfoJson = jsonObject;
		fragment.handler.sendEmptyMessage(3);
	}
}

/* Stand-in for the Tencent Open SDK (QQ sign-in and share): callback of a UI action. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}

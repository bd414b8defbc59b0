// Stand-in for Alipay's demo PayResult: reads the parts of a PayTask.pay() answer.
package com.alipay.android.msp.demo;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult != null) {
			resultStatus = value(rawResult, "resultStatus");
			result = value(rawResult, "result");
		}
	}

	/** The text inside key={...}, or null. */
	private static String value(String raw, String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

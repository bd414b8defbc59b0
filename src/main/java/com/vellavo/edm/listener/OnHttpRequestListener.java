package com.vellavo.edm.listener;

/**
 * Answers of an HttpRequest: LoadData for a new list, LoadMoreData for the next page,
 * LoadDataError when the request failed.
 */
public interface OnHttpRequestListener {
	public void LoadData(String data);

	/**
	 * Append this data to what LoadData showed rather than replacing it.
	 */
	public void LoadMoreData(String data);

	public void LoadDataError(String error);
}

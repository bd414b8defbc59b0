package com.vellavo.edm.listener;

/**
 * The two buttons of a ConfirmDialog.
 */
public interface OnConfirmDialogListener {
	/**
	 * Called for the confirm button; cancelBtnClick is called for the other one.
	 */
	public void sureBtnClick();

	public void cancelBtnClick();
}

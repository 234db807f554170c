/*
 * A Fragment base class with helpers for short and long toasts and a one-button alert dialog. The
 * dialog builder is created once and reused, so each call replaces the message and the
 * confirm-button listener.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.Toast;

public class BaseFramgent extends Fragment {
	public AlertDialog.Builder  alertDialogBuilder;
	public AlertDialog dialog;
	/**
	 * 显示toolTip
	 *
	 * @param message
	 */
	public void showToolTipText(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示消息
	 *
	 * @param message
	 */
	public void showLongTipText(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	public void showAlertDialog(String msg,DialogInterface.OnClickListener listener) {
		if(alertDialogBuilder==null){
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("确定",listener);// 设置确认按钮的监听器
		dialog = alertDialogBuilder.create();
		
		try{
			// Any exception thrown while showing the dialog is printed, not rethrown.
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

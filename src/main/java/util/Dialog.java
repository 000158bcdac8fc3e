/*
 * Builds an AlertDialog for a native caller identified by an address and reports button taps,
 * cancel and dismiss back to native code, each under the system manager's lock. show(title, text,
 * positive, negative, isCancelable) fills the builder and then posts creation and display to the
 * main thread, so it can be called from other threads. A null button label leaves that button out.
 */
package util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tellenix.ue0245.SlotMainActivity;

import debug.LOG;

import mlib.sys.SysMng;

public class Dialog implements
DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
	SysMng					mSysMng;
	/**
	 * Native handle passed back with every callback.
	 */
	int						mAddress;
	AlertDialog.Builder		alertDialogBuilder = new AlertDialog.Builder(
	SlotMainActivity.smInstance);
	
	
	
	
	
	
	public Dialog(int address)
	{
		// Cancel is wired once on the builder; dismiss is wired on each dialog created in show().
		alertDialogBuilder.setOnCancelListener(this);
		alertDialogBuilder.setCancelable(true);
		mAddress	= address;
		mSysMng		= SlotMainActivity.smInstance.getSysMng();

	}
	
	
	private native void onCancel(int address);
	private native void onDismiss(int address);
	final native void onPositiveButton(int address);
	final native void onNegativeButton(int address);
	
	
	private void setCancelable(boolean flags)
	{
		alertDialogBuilder.setCancelable(flags);
	}
	

	
	private void setNegativeButton(String text)
	{
		if (text != null)
		{
			alertDialogBuilder.setNegativeButton(text,
			new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					synchronized (mSysMng)
					{
						Dialog.this.onNegativeButton(mAddress);
					}
				}
			});
		}
	}
	

	
	private void setPositiveButton(String text)
	{
		
		if (text == null) {
			LOG.D("test","label NULL");
		}else {		
			alertDialogBuilder.setPositiveButton(text,
			new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					synchronized (mSysMng)
					{
						Dialog.this.onPositiveButton(mAddress);
					}
				}
			});
		}
			}
	

	
	private void setText(String title, String text)
	{
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(text);
	}
	
	
	// Show Dialog
	private void show()
	{
		// The runnable reads the builder when it runs on the main looper, not when it is posted,
		// and this method returns before the dialog appears.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public final void run()
			{
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setOnDismissListener(Dialog.this);
				// Touching outside never cancels; the back key still does when the dialog is
				// cancelable.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
		Thread.yield();
	}
	
	
	
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancelled dialog is also dismissed, so native code receives onCancel and then
		// onDismiss.
		synchronized (mSysMng)
		{
			onCancel(mAddress);
		}
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		synchronized (mSysMng)
		{
			onDismiss(mAddress);
		}
	}
	
	
	
	
	/**
	 * The builder is reused, so a null label here leaves any button set by an earlier call in
	 * place.
	 */
	public void show(String title, String text, String positive,
		String negative, boolean isCancelable)
	{
		setText(title, text);
		setPositiveButton(positive);
		setNegativeButton(negative);
		setCancelable(isCancelable);
		show();
	}
	
		
}

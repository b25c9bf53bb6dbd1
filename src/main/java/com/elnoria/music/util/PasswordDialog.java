/*
 * A plain Dialog subclass that only passes its context on to Dialog.
 */
package com.elnoria.music.util;

import android.app.Dialog;
import android.content.Context;

public class PasswordDialog extends Dialog {

	
	
	public PasswordDialog(Context context) {
		super(context);
		
	}

}

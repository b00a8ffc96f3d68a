package com.belvaria.tvguide.CN.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * A dialog with a spinning wheel, shown while a request runs. Its title, when set, is the
 * request's message.
 */
public class LoadingLayerDialog extends AppCompatDialog {

	public LoadingLayerDialog(Context context) {
		super(context);
		ProgressWheel progressWheel = new ProgressWheel(context);
		progressWheel.spin();
		setContentView(progressWheel);
	}
}

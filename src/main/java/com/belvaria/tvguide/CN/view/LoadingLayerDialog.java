package com.belvaria.tvguide.CN.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.widget.TextView;

import com.belvaria.tvguide.CN.R;

/**
 * A dialog with a spinning wheel, shown while a request runs. Its title, when set, is the
 * request's message, shown beside the wheel.
 */
public class LoadingLayerDialog extends AppCompatDialog {

	private TextView tvMessage;

	public LoadingLayerDialog(Context context) {
		super(context);
		setContentView(R.layout.layout_loading_dialog);
		tvMessage = (TextView) findViewById(R.id.tv_loading_message);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		tvMessage.setText(title);
	}
}

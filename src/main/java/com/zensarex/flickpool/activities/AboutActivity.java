package com.zensarex.flickpool.activities;

import com.zensarex.flickpool.R;

/**
 * Shows the about screen, as ControlsActivity does the controls.
 */
public class AboutActivity extends ControlsActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}
}

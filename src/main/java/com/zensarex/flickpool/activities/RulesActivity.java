package com.zensarex.flickpool.activities;

import com.zensarex.flickpool.R;

/**
 * Shows the rules screen, as ControlsActivity does the controls.
 */
public class RulesActivity extends ControlsActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.rules;
	}
}

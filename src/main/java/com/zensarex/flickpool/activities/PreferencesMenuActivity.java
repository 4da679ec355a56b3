/*
 * Lets the player pick a table colour, ball set, difficulty and sound setting, and stores the
 * choices through PreferencesHelper. onCreate loads the stored values into the fields and draws
 * the controls from them with updateControls. It then wires listeners that each change one field
 * and redraw. The fields are the working copy, and nothing is written until Save calls
 * saveGamePreferences, so leaving by the back key drops every change. The blue, red and black
 * tables can be chosen only when their unlock flag is true; otherwise a dialog explains how to
 * unlock them.
 */
package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.DifficultyLevel;
import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.enums.PoolTableColour;
import com.zensarex.flickpool.helpers.PreferencesHelper;

public class PreferencesMenuActivity extends Activity {

	private PoolTableColour poolTableColour;
	private PoolBallSet poolBallSet;
	private DifficultyLevel difficultyLevel;
	/**
	 * The unlock flags are read from the stored preferences but never written by this activity;
	 * they only decide which table buttons can be selected and which show the locked image.
	 */
	private boolean blueTableUnlocked = false;
    private boolean redTableUnlocked = false;
    private boolean blackTableUnlocked = false;
	private boolean soundsOn;

	/**
	 * Created in onCreate before loadGamePreferences, which reads every field through it.
	 */
	private PreferencesHelper preferencesHelper;
	
	/**
	 * Each read has a first-run default (GREEN, CLASSIC, MEDIUM, all tables locked, sound on);
	 * enum settings are stored by name, so valueOf throws IllegalArgumentException if a stored
	 * name matches no constant, for example after a constant is renamed.
	 */
	private void loadGamePreferences() {
		// Load the saved info from the shared preferences.
		poolTableColour = PoolTableColour.valueOf(preferencesHelper.getString("POOL_TABLE_COLOUR", "GREEN"));
		poolBallSet = PoolBallSet.valueOf(preferencesHelper.getString("POOL_BALL_SET", "CLASSIC"));
		difficultyLevel = DifficultyLevel.valueOf(preferencesHelper.getString("DIFFICULTY_LEVEL", "MEDIUM"));
		blueTableUnlocked = preferencesHelper.getBoolean("BLUE_TABLE_UNLOCKED", false);
        redTableUnlocked = preferencesHelper.getBoolean("RED_TABLE_UNLOCKED", false);
        blackTableUnlocked = preferencesHelper.getBoolean("BLACK_TABLE_UNLOCKED", false);
		soundsOn = preferencesHelper.getBoolean("SOUND_PREFERENCE", true);
	}

	/**
	 * Writes the four user choices by enum name, the form valueOf expects on load; the unlock
	 * flags are left as they were.
	 */
	private void saveGamePreferences() {
		// Save the info into the shared preferences.
		preferencesHelper.saveString("POOL_TABLE_COLOUR", poolTableColour.toString());
		preferencesHelper.saveString("POOL_BALL_SET", poolBallSet.toString());
		preferencesHelper.saveString("DIFFICULTY_LEVEL", difficultyLevel.toString());
		preferencesHelper.saveBoolean("SOUND_PREFERENCE", soundsOn);
	}

	/**
	 * Rebuilds the look of every control from the fields alone, so any handler can change a field
	 * and call this to redraw.
	 */
	private void updateControls() {
		// Update controls on the menu form according to the preference values.
		
		// Update the pool table buttons.
		ImageButton btnPoolTableGreen = (ImageButton)findViewById(R.id.poolTableGreen);
		ImageButton btnPoolTableBlue = (ImageButton)findViewById(R.id.poolTableBlue);
        ImageButton btnPoolTableRed = (ImageButton)findViewById(R.id.poolTableRed);
        ImageButton btnPoolTableBlack = (ImageButton)findViewById(R.id.poolTableBlack);
		
		// Resetting all four to the plain image first removes the highlight from a table that was
		// selected before.
		btnPoolTableGreen.setImageResource(R.drawable.pool_table_button_green);
		btnPoolTableBlue.setImageResource(R.drawable.pool_table_button_blue);
        btnPoolTableRed.setImageResource(R.drawable.pool_table_button_red);
        btnPoolTableBlack.setImageResource(R.drawable.pool_table_button_black);

        // Locked images go on after the reset and before the selection switch, so the selected
        // image always wins; a stored BLUE with blue still locked shows as selected.
        if (!blueTableUnlocked)
			btnPoolTableBlue.setImageResource(R.drawable.pool_table_button_blue_locked);
        if (!redTableUnlocked)
            btnPoolTableRed.setImageResource(R.drawable.pool_table_button_red_locked);
        if (!blackTableUnlocked)
            btnPoolTableBlack.setImageResource(R.drawable.pool_table_button_black_locked);

		switch (poolTableColour) {
		case RED:
            btnPoolTableRed.setImageResource(R.drawable.pool_table_button_red_selected);
            break;
		case GREEN:
			btnPoolTableGreen.setImageResource(R.drawable.pool_table_button_green_selected);
			break;
		case BLUE:
			btnPoolTableBlue.setImageResource(R.drawable.pool_table_button_blue_selected);
			break;
		case BLACK:
            btnPoolTableBlack.setImageResource(R.drawable.pool_table_button_black_selected);
            break;
		}

		// Update the pool ball set button
		ImageButton btnBalls = (ImageButton)findViewById(R.id.button_balls);
		TextView ballSetSettingTextView = (TextView)findViewById(R.id.text_BallSetSetting);
		
		switch (poolBallSet) {
		case CLASSIC:
			btnBalls.setImageResource(R.drawable.button_balls_classic);
			ballSetSettingTextView.setText("Classic");
			break;
		case MODERN:
			btnBalls.setImageResource(R.drawable.button_balls_modern);
			ballSetSettingTextView.setText("Modern");
			break;
		}
		
		// Update the difficulty level spinner
		Spinner spinnerDifficulty = (Spinner) findViewById(R.id.difficulty);
		
		// Spinner positions 0 to 3 stand for EASY, MEDIUM, HARD and INSANE; this switch, the
		// listener's switch and the order of the spinner's entries must all agree.
		switch (difficultyLevel) {
		case EASY:
			spinnerDifficulty.setSelection(0);
			break;
		case MEDIUM:
			spinnerDifficulty.setSelection(1);
			break;
		case HARD:
			spinnerDifficulty.setSelection(2);
			break;
		case INSANE:
			spinnerDifficulty.setSelection(3);
			break;
		}

        // Update the sounds toggle button
        ToggleButton togglebuttonSounds = (ToggleButton)findViewById(R.id.togglebutton_Sounds);
        togglebuttonSounds.setChecked(soundsOn);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called when the activity is first created.
		super.onCreate(savedInstanceState);

		// Must exist before loadGamePreferences runs below.
		preferencesHelper = new PreferencesHelper(this);
		
		// Set the fact that we want to use the music channel for volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Applies the fade animations to the transition into this screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		// Get the content view set up
		setContentView(R.layout.preferences);
		
		// Load the game preferences and update the controls on the menu form.
		loadGamePreferences();
		// updateControls needs both the inflated layout and the loaded fields, so it must follow
		// setContentView and loadGamePreferences.
		updateControls();
			
		// Connect up the events for the buttons...
		
		// Table colours
		ImageButton btnPoolTableGreen = (ImageButton)findViewById(R.id.poolTableGreen);
		// Green has no unlock flag, so it can always be selected.
		btnPoolTableGreen.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				poolTableColour = PoolTableColour.GREEN;
				updateControls();
			} 
		});

		ImageButton btnPoolTableBlue = (ImageButton)findViewById(R.id.poolTableBlue);
		btnPoolTableBlue.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// Only an unlocked table becomes the selection; a locked one leaves
				// poolTableColour unchanged and only shows the dialog.
				if (blueTableUnlocked) {
					poolTableColour = PoolTableColour.BLUE;
					updateControls();
				} else {
					// Blue is locked, display the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesMenuActivity.this);
                    // The dialog cannot be cancelled with the back key, so it closes only through
                    // OK, whose handler cancels it.
                    builder.setMessage("Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
                    .setTitle("Locked!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
				}
			} 
		});

        ImageButton btnPoolTableRed = (ImageButton)findViewById(R.id.poolTableRed);
        btnPoolTableRed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same check as for blue, here against redTableUnlocked.
                if (redTableUnlocked) {
                    poolTableColour = PoolTableColour.RED;
                    updateControls();
                } else {
                    // Red is locked, display the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesMenuActivity.this);
                    builder.setMessage("Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
                            .setTitle("Locked!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        ImageButton btnPoolTableBlack = (ImageButton)findViewById(R.id.poolTableBlack);
        btnPoolTableBlack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same check as for blue, here against blackTableUnlocked.
                if (blackTableUnlocked) {
                    poolTableColour = PoolTableColour.BLACK;
                    updateControls();
                } else {
                    // Black is locked, display the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesMenuActivity.this);
                    builder.setMessage("Unlock more tables by completing the single player challenges.\n\n2 challenges = blue table\n4 challenges = red table\n6 challenges = black table")
                            .setTitle("Locked!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

		// Pool ball types
		ImageButton btnBalls = (ImageButton)findViewById(R.id.button_balls);
		btnBalls.setOnClickListener(new View.OnClickListener() { 	
			public void onClick(View v) {
				// A two-way toggle: each tap flips between CLASSIC and MODERN.
				switch (poolBallSet) {
				case CLASSIC:
					poolBallSet = PoolBallSet.MODERN;
					break;
				case MODERN:
					poolBallSet = PoolBallSet.CLASSIC;
					break;
				}
				updateControls();
			} 
		});
			
		// Difficulty spinner list
		Spinner spinnerDifficulty = (Spinner) findViewById(R.id.difficulty);
		spinnerDifficulty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// A position outside 0 to 3 matches no case and keeps the current level.
				switch (pos) {
				case 0:
					difficultyLevel = DifficultyLevel.EASY;
					break;
				case 1:
					difficultyLevel = DifficultyLevel.MEDIUM;
					break;
				case 2:
					difficultyLevel = DifficultyLevel.HARD;
					break;
				case 3:
					difficultyLevel = DifficultyLevel.INSANE;
					break;
				}
				updateControls();
			}
			// Leaves difficultyLevel as it was.
			public void onNothingSelected(AdapterView<?> parent) {
				// Method deliberately left empty
			}
		});

        // Sounds On/Off toggle button
        final ToggleButton togglebuttonSounds = (ToggleButton)findViewById(R.id.togglebutton_Sounds);
        togglebuttonSounds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the toggle state after the tap has flipped it; updateControls then sets
                // the same value back on the toggle.
                soundsOn = togglebuttonSounds.isChecked();
                updateControls();
            }
        });

		// Save button
		Button btnSave = (Button)findViewById(R.id.button_save);
		btnSave.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// This is the only place the choices are saved; finish then closes the screen, and
				// the fade applies to the exit.
				saveGamePreferences();
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			} 
		});
		
	}
	
	// This is when the user presses back on their phone
	@Override 
	public void onBackPressed() { 
		// The default back handling closes the screen without saving, so any changes held in the
		// fields are lost.
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}

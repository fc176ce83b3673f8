package com.Alsavo.fxw;

import android.os.Bundle;

import com.Alsavo.fxw.base.BaseAty;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for three seconds, then opens MainActivity.
 */
public class SplashAty extends BaseAty{
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_splash_aty;
	}

	@Override
	protected void initialized() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				startActivity(MainActivity.class, null);
				finish();
			}
		};
		// The task runs on the Timer's own thread after 3000 ms; finish() then removes the splash
		// so back does not return to it.
		timer.schedule(timerTask, 3000);
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onDestroy() {
		// Leaving the splash, or its own finish(), ends the timer, so no main screen opens later.
		timer.cancel();
		super.onDestroy();
	}

}

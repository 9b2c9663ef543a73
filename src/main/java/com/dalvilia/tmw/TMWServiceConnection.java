package com.dalvilia.tmw;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Joins a TMWCore to its TMWService: on connect the service gets every policy the core holds
 * and the built text; on disconnect the core lets go of it.
 */
class TMWServiceConnection implements ServiceConnection {

	private final TMWCore core;

	TMWServiceConnection(TMWCore core) {
		this.core = core;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		TMWService service = ((TMWService.LocalBinder) binder).getService();

		service.setAlpha(core.alpha);
		service.setTextSpacing(core.textSpacing);
		service.setTextSize(core.textSize);
		service.setImageUri(core.imagePath);
		service.setRepetitionMode(core.repetitionMode);
		service.setTextAngle(core.textAngle);
		service.setImageAngle(core.imageAngle);
		service.setTextPosition(core.textPositionX, core.textPositionY);
		service.setImagePosition(core.imagePositionX, core.imagePositionY);
		service.setTextVisibility(core.textVisible);
		service.setImageVisibility(core.imageVisible);
		service.setTextColor(core.textColor);
		service.setTextBorder(core.textBorder);

		core.service = service;
		core.serviceBound = true;
		core.updateText();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		core.service = null;
		core.serviceBound = false;
	}
}

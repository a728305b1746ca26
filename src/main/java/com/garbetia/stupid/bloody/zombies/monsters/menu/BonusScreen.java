/*
 * Shows a background with a row of dots that grows by one on each timer cycle, then opens the
 * level screen once four dots are shown. update drives the timing, onLayout centres the
 * background, and onStart steps the music volume down.
 */
package com.garbetia.stupid.bloody.zombies.monsters.menu;

import com.game.audio.MusicTrack;
import com.game.core.GameBase;
import com.game.core.GameScreen;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;

public final class BonusScreen extends GameScreen {

	private Array<Sprite> items = new Array<Sprite>();
	private float spawnTimer = 0.0f;
	private GameAssets assets;

	BonusScreen() {
		assets = GameAssets.instance;
		assets.music.refresh();
	}

	@Override
	public void draw(float delta) {
		batch.begin();
		assets.loadBg.draw(batch);
		for (Sprite item : items) {
			item.draw(batch);
		}
		batch.end();
	}

	@Override
	public void update(float delta) {
		if (spawnTimer<2.0f) {
			// The timer rises seven units per second, so each cycle passes 2.0 after about 0.29
			// seconds.
			spawnTimer += delta * 7.0f;
		}
		else {
			spawnTimer = 0.0f;
			if (items.size<4) {
				items.add(new Sprite(assets.loadDot));
				// The dot just added has index size-1, so the first sits 140 right of centre and
				// the fourth 260, all 140 below centre.
				items.get(items.size-1).setCenter(viewCenterX+140.0f+(items.size-1)*40, viewCenterY-140.0f);
			}
			else {
				// This branch runs on the first cycle after the fourth dot appears.
				LevelScreen levelScreen = new LevelScreen();
				GameBase.game.pushScreen(levelScreen);
			}
		}
	}

	@Override
	public boolean isBackEnabled() {
		return true;
	}

	@Override
	public void onLayout() {
		assets.loadBg.setCenter(viewCenterX, viewCenterY);
	}

	@Override
	public boolean showsBanner() {
		return false;
	}

	@Override
	public void onStart() {
		// Lower the music one step while it is playing and above the bottom.
		MusicTrack music = assets.music;
		if (music.music != null && music.music.isPlaying() && music.volume - music.fadeStep >= 0.0f) {
			music.volume -= music.fadeStep;
			music.setVolume(music.volume);
		}
	}

}

/*
 * Singleton that plays looping background music fetched through GameAssetManager, plus short sound
 * effects kept in a static pool keyed by name. playMusic loads a track synchronously when needed
 * and plays it at volume 0.2. The music_on and sound_on flags gate playback. Sounds must be
 * registered with addSound before playSound can find them by key.
 */
package com.obvorio.frame;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

public class GameSoundManager {

	private static GameSoundManager instance;
	

	public Music music;
	public Sound sound;

	public boolean music_on = true;
	public boolean sound_on=true;
	
	private String curGameBgMusic;
	/**
	 * Static, so registered sounds are shared by every access through the singleton.
	 */
	private static ObjectMap<String,Sound> soundPool = new ObjectMap<String, Sound>();
	
	private GameSoundManager(){
	}
	

	public static GameSoundManager getInstance() {
		if (instance == null) {
			instance = new GameSoundManager();
		}
		return instance;
	}
	/** 播放背景音乐 */
	public void playMusic(String musicName) {
		if (!GameAssetManager.getInstance().isLoaded(musicName,Music.class)) {
			GameAssetManager.getInstance().loadMusic(musicName);
			GameAssetManager.getInstance().finishLoading();
		}
		if (curGameBgMusic == musicName && isPlaying()) {
			return;
		}
		curGameBgMusic = musicName;
		music = GameAssetManager.getInstance().getMusic(musicName);
		music.setLooping(true);
		music.setVolume(0.2f);
		play();
	}
	/** 播放音效 */
	public void playSound(String soundName) {
		if (!sound_on)
			return;
		getSound(soundName).play();
	}

	private Sound getSound(String soundName) {
		return soundPool.get(soundName);
	}
	
	public void setMusicOnOrOff(boolean onOff){
		this.music_on=onOff;
		if (music_on) {
			music.play();
		} else {
			music.pause();
		}
		// The music on/off choice is saved through Record under the key "music".
		Record.getInstance().saveBoolean("music", music_on);
	}
	public void setSoundOnOrOff(boolean onOff){
		this.sound_on=onOff;
	}
	/**
	 * 停止播放背景音乐
	 */
	public void stopCurMusic() {
		if (music != null && music.isPlaying()) {
			music.stop();

			if (!GameAssetManager.getInstance().isLoaded(curGameBgMusic,Music.class)) {
				GameAssetManager.getInstance().unloadMusic(curGameBgMusic);
			}
		}
	}

	public boolean isPlaying() {
		if (music == null) {
			return false;
		}
		return music.isPlaying();
	}

	public void pause() {
		if (music != null) {
			music.pause();
		}
	}

	public void play() {
		// Skips play when music is turned off or already playing, so repeated calls do not restart
		// the track.
		if (music_on && !isPlaying()) {
			music.play();
		}
	}

	public void addSound(String key, Sound sound) {
		// The first Sound registered for a key is kept; later ones are ignored.
		if (!soundPool.containsKey(key)) {
			soundPool.put(key, sound);
		}
	}
}

/*
 * Wraps the libGDX AssetManager as a lazily created singleton. It builds asset paths from fixed
 * folder prefixes and extensions, then queues, fetches and unloads textures, music, sounds and
 * particle effects. Static helpers cover texture filtering, region splitting, fonts and text file
 * input and output. The load, get and unload methods share path builders such as getTexturePath
 * and getSoundPath, so each call must get the same name and extension to reach the same asset.
 * Queued assets become available only after update or finishLoading completes them;
 * getParticleEffect is the only getter that forces loading itself.
 */
package com.obvorio.frame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;
import com.obvorio.frame.util.Utilize;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 游戏资源管理器，默认采用linear滤镜方式。
 * 
 */
public class GameAssetManager extends AssetManager {
	/**
	 * Shared instance, created on the first getInstance call and never reset.
	 */
	private static GameAssetManager instance;
	/** 图片目录 */
	public static final String FILE_PATH_TEXTURE = "img/";
	/** 地图目录 */
	public static final String FILE_PATH_TEXTURE_WORLDMAP = FILE_PATH_TEXTURE+"worldMap";
	/** UI文本字体目录 */
	public static final String FILE_PATH_UI = "ui/";
	/** 音乐目录 */
	public static final String FILE_PATH_MUSIC = "raw/";
	/** 粒子效果目录 */
	public static final String FILE_PATH_PARTICLE = "particle/";
	
	/**
	 * setTextureFilter reads these at call time, so changing them affects only textures filtered
	 * afterwards.
	 */
	public static Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
	/** 字体 */
	private static BitmapFont defaultFont = null;
	private GameAssetManager() {
	}
	public static GameAssetManager getInstance(){
		if(instance==null) instance=new GameAssetManager();
		return instance;
	}
	/** 图片后缀名 */
	private final String imgExpandName = ".png";
	/** 音乐后缀名 */
	private final String musicExpandName = ".ogg";
	

	
	/**
	 * Builds img/ + name + extension, e.g. loadImg("hero", ".jpg") queues img/hero.jpg; the
	 * extension must include its dot.
	 */
	public void loadImg(String imgName, String expandName){
		String texturePath = getTexturePath(imgName)+expandName;
		loadImgTexture(texturePath);
	}
	
	public void loadImg(String imgName){
		loadImg(imgName,imgExpandName);
	}
	
	/**
	 * Queues only when isLoaded reports the texture absent, so a second loadImg for a loaded image
	 * does nothing.
	 */
	private void loadImgTexture(String texturePath){
		if (!this.isLoaded(texturePath,Texture.class))this.load(texturePath, Texture.class);
	}
	
	
	public void unloadImg(String imgName, String expandName){
		String texturePath = getTexturePath(imgName)+expandName;
		unloadImgTexture(texturePath);
	}
	
	public void unloadImg(String imgName){
		unloadImg(imgName,imgExpandName);
	}

	/**
	 * An unknown or unloaded name is skipped here instead of reaching unload.
	 */
	private void unloadImgTexture(String texturePath){
		if (this.isLoaded(texturePath,Texture.class))this.unload(texturePath);
	}
	
	/**
	 * The untyped get requires the path to have finished loading; the result passes through
	 * Utilize.setTextureFilter before it is returned.
	 */
	private Texture getImgTexture(String texturePath){
		return Utilize.setTextureFilter(get(texturePath));
	}
	
	public Texture getImg(String imgName, String expandName){
		String texturePath = getTexturePath(imgName)+expandName;
		return getImgTexture(texturePath);
	}
	
	
	/**
	 * Uses the default .png extension, matching loadImg(imgName).
	 */
	public Texture getImg(String imgName){
		String texturePath = getTexturePath(imgName)+ imgExpandName;
		return getImgTexture(texturePath);
	}

	/** 加入加载队列, 需完成加载后才能获取 */
	public void loadMusic(String musicName){
		// Music always takes .ogg, e.g. loadMusic("bg") queues raw/bg.ogg, which getMusic and
		// unloadMusic rebuild from the same name.
		String soundPath = getSoundPath(musicName)+musicExpandName;
		if (!this.isLoaded(soundPath,Music.class)) this.load(soundPath, Music.class);
	}
	/**
	 * A sound queued with a custom extension is released through unloadSound(name, ext); getSound
	 * takes no extension and always looks up .ogg.
	 */
	public void loadSound(String soundName, String expandName){
		String soundPath = getSoundPath(soundName)+expandName;
		if (!this.isLoaded(soundPath,Sound.class)) this.load(soundPath, Sound.class);
	}
	public void loadSound(String soundName){
		String soundPath = getSoundPath(soundName)+musicExpandName;
		if (!this.isLoaded(soundPath,Sound.class)) this.load(soundPath, Sound.class);
	}
	
	public void unloadMusic(String musicName){
		String soundPath = getSoundPath(musicName)+musicExpandName;
		if (this.isLoaded(soundPath,Music.class)) this.unload(soundPath);
		
	}
	/**
	 * The typed get requires loadMusic followed by update or finishLoading beforehand.
	 */
	public Music getMusic(String musicName){
		String soundPath = getSoundPath(musicName)+musicExpandName;
		return get(soundPath,Music.class);
	}
	
	
	public Sound getSound(String soundName){
		String soundPath = getSoundPath(soundName)+musicExpandName;
		return get(soundPath,Sound.class);
	}
	
	
	public void unloadSound(String soundName){
		String soundPath = getSoundPath(soundName)+musicExpandName;
		if (this.isLoaded(soundPath,Sound.class)) this.unload(soundPath);
	}
	
	public void unloadSound(String soundName,String expandName){
		String soundPath = getSoundPath(soundName)+expandName;
		if (this.isLoaded(soundPath,Sound.class)) this.unload(soundPath);
	}
	
	
	public String getMusicExpandName(){
		return musicExpandName;
	}
	
	/**
	 * 加载粒子效果，使用图片目录下指定的图集
	 */
	public String loadParticleEffectAsTextureAtlas(String filename,String packname){
		// e.g. ("fire", "fx.atlas") queues particle/fire.p, with its images taken from
		// img/fx.atlas; no extension is added to packname. The returned path is the key for
		// getRes.
		String filePath = getParticlePath(filename);
		ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
		param.atlasFile = FILE_PATH_TEXTURE + packname;
		this.load(filePath,ParticleEffect.class,param);
		return filePath;
	}
	/**
	 * With no parameter, the loader uses its default image lookup instead of an atlas.
	 */
	public String loadParticleEffect(String filename){
		String filePath = getParticlePath(filename);
		ParticleEffectLoader.ParticleEffectParameter param=null;
		this.load(filePath,ParticleEffect.class,param);
		return filePath;
	}
	/**
	 * A loaded effect is returned as is. Otherwise the effect is queued without an atlas, and
	 * finishLoading blocks until the whole queue is done, not just this effect. initParticle then
	 * runs only on an effect loaded this way. If the effect is still absent, an error is printed
	 * and null is returned.
	 */
	public ParticleEffect getParticleEffect(String filename){
		ParticleEffect effect = null;
		String fullName = getParticlePath(filename);
		effect = getRes(fullName,ParticleEffect.class);
		if(effect==null){
			loadParticleEffect(filename);
			finishLoading();
			effect = getRes(fullName,ParticleEffect.class);
			if(effect==null){
				System.err.println("无法加载粒子效果(getParticleEffect) : "+fullName);
			}else{
				initParticle(effect);
			}
		}
		return effect;
	}
	
	
	/**
	 * 初始化粒子
	 * @param particleEffect
	 */
	public void initParticle(ParticleEffect particleEffect){
		/** 默认取 sprite */
		for(ParticleEmitter emitter:particleEffect.getEmitters()){
			// Only each emitter's first sprite is filtered; textures of its other sprites keep
			// their filter unless shared with that one.
			final Sprite sprite = emitter.getSprites().first();
			Utilize.setTextureFilter(sprite.getTexture());
		}
	}
	
	/**
	 * Reports an asset that is unloaded or still queued as null, which getParticleEffect relies
	 * on.
	 */
	public <T> T getRes(String fullName, Class<T> type) {
		T t = null;
		if(isLoaded(fullName,type)){
			t = get(fullName, type);
		}
		return t;
	}
	/**
	 * Goes straight to get, with no null fallback.
	 */
	public <T> T getRes(String fullName) {
		return get(fullName);
	}
	
	public static void setTextureFilter(Texture tex){
		tex.setFilter(minFilter, magFilter);
	}
	
	/**
	 * Plain concatenation with no separator, so the directory must end in '/', as
	 * FILE_PATH_TEXTURE does.
	 */
	public static String getTexturePath(String texturePath,String texName){
		return texturePath+texName;
	}
	public static String getTexturePath(String txName){
		return getTexturePath(FILE_PATH_TEXTURE, txName);
	}
	/**
	 * No extension is appended, so atlasName must carry its own.
	 */
	public static String getTextureAtlasPath(String atlasName){
		return FILE_PATH_TEXTURE+atlasName;
	}
	
	/**
	 * e.g. getFontPath("title") gives ui/title.fnt.
	 */
	public static String getFontPath(String fontName){
		return FILE_PATH_UI+fontName+".fnt";
	}
	/**
	 * No extension is added here; callers append .ogg or their own.
	 */
	public static String getSoundPath(String musicFileName){
		return FILE_PATH_MUSIC+musicFileName;
	}
	/**
	 * e.g. getParticlePath("fire") gives particle/fire.p.
	 */
	public static String getParticlePath(String filename){
		return FILE_PATH_PARTICLE+filename+".p";
	}
	/**
	 * 打开内部文件
	 * @param fileName
	 * @return
	 */
	public static FileHandle openFileHandle(String fileName){
		// Resolves against internal, read-only application storage.
		return Gdx.files.internal(fileName);
	}
	/**
	 * 读取文件流.
	 * @param fileName
	 * @return
	 */
	public static DataInputStream openInputStream(String fileName){
		// The caller owns the returned stream and must close it.
		FileHandle file = openFileHandle(fileName);
		return new DataInputStream(file.read());
	}
	/**
	 * 切分Texture, 已经做了Filter和Y反转
	 * @param texture
	 * @param tileWidth
	 * @param tileHeight
	 * @return
	 */
	public static TextureRegion[][] textureSplit(Texture texture,int tileWidth,int tileHeight) {
		// Filters the whole texture once, since every tile shares it.
		setTextureFilter(texture);
		// Tiles are indexed by row, then column, and partial tiles at the edges are dropped, e.g.
		// a 100x70 texture with 32x32 tiles gives 2 rows of 3.
		TextureRegion[][] tiles = TextureRegion.split(texture, tileWidth, tileHeight);
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				// flip toggles the vertical flag, so flipping a tile again restores its original
				// orientation.
				tiles[i][j].flip(false, true);
			}
		}
		return tiles;
	}
	/**
	 * Builds a new font on every call, outside the asset manager, so each caller owns and disposes
	 * it.
	 */
	public static BitmapFont loadFont(String fontName){
		BitmapFont font = new BitmapFont(openFileHandle(getFontPath(fontName)),false);
		setTextureFilter(font.getRegion().getTexture());
		return font;
	}
	public static BitmapFont loadDefaultFont(){
		// Built once and cached, so every caller shares the same font object.
		if(defaultFont==null){
			defaultFont = new BitmapFont(false);
			setTextureFilter(defaultFont.getRegion().getTexture());
		}
		return defaultFont;
	}
	/** 初始化图集 */
	public static void initTextureAtlas(TextureAtlas atlas){
		for(Texture texture:atlas.getTextures()){
			setTextureFilter(texture);
		}
	}
	/**
	 * 从region再划分出一个region
	 * @param region
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	public static TextureRegion createRegionFromTextureRegion(TextureRegion region, int x, int y,int w,int h){
		TextureRegion newRegion;
		int ox = region.getRegionX();
		// Offsets are measured from regionY minus the region height. E.g. a region at x=64, y=128
		// with height 32 and a request of (4, 8, 10, 10) gives a 10x10 region at (68, 104), which
		// is then flipped.
		int oy = region.getRegionY()-region.getRegionHeight();
		newRegion = new TextureRegion(region.getTexture(), ox+x, oy+y, w, h);
		newRegion.flip(false, true);
		return newRegion;
	}
	/**
	 * 从atlas再划分出一个region
	 * @param region
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	public static TextureAtlas.AtlasRegion createRegionFromAtlasRegion(TextureAtlas.AtlasRegion region, int x, int y,int w,int h){
		TextureAtlas.AtlasRegion newRegion;
		
		int oh;
		// When rotate is set, the region's width stands in for its height in the offset.
		if(region.rotate){
			oh = region.getRegionWidth();
		}else{
			oh = region.getRegionHeight();
		}
		int ox = region.getRegionX();
		int oy = region.getRegionY()-oh;
		int nw = w;
		int nh = h;
		// The requested sizes are exchanged for rotated regions, e.g. w=20, h=10 creates a region
		// 10 wide and 20 high.
		if(region.rotate){
			nw = h;
			nh = w;
		}
		newRegion = new TextureAtlas.AtlasRegion(region.getTexture(), ox+x, oy+y, nw, nh);
		// The constructor leaves rotate unset, so it is copied from the parent.
		newRegion.rotate = region.rotate;
		newRegion.flip(false, true);
		return newRegion;
	}
	/**
	 * 读取文本文件,适合小型文件
	 * @param fullName
	 * @return
	 */
	public static String readTextFile(String fullName){
		// Reads the whole internal file into memory through readTextFile(FileHandle).
		return readTextFile(openFileHandle(fullName));
	}

	/**
	 * 写文本文件
	 * @param content
	 *            文件内容
	 * @param fileName
	 *            新文件名
	 * @return
	 */
	public static boolean writeTxtFile(String content, File fileName) throws Exception {
		// Encodes as GBK. Returns true only when the write and close succeed; errors are printed
		// and reported as false.
		boolean written = false;
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(fileName);
			output.write(content.getBytes("GBK"));
			output.close();
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(output);
		}
		return written;
	}
	
	  /**
	   * Creates the file if it is missing and prints its current contents. It then overwrites the
	   * file entirely with content through FileWriter, which uses the platform default charset.
	   */
	  public static void contentToTxt(String filePath, String content)
	  {
	    String text = "";
	    BufferedReader input = null;
	    BufferedWriter output = null;
	    try
	    {
	      File f = new File(filePath);
	      if (f.exists()) {
	        System.out.print("文件存在");
	      } else {
	        System.out.print("文件不存在");
	        f.createNewFile();
	      }
	      input = new BufferedReader(new FileReader(f));

	      String line;
	      while ((line = input.readLine()) != null)
	      {
	        text = text + line + "\n";
	      }
	      System.out.println(text);
	      input.close();
	      // The previous contents read above are discarded, so the file ends up holding exactly
	      // content.
	      text = content;

	      output = new BufferedWriter(new FileWriter(f));
	      output.write(text);
	      output.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      StreamUtils.closeQuietly(input);
	      StreamUtils.closeQuietly(output);
	    }
	  }
	/**
	 * 读取文本文件
	 * @param fileHandle
	 * @return
	 */
	public static String readTextFile(FileHandle fileHandle){

		// 读取字符串的形式
		StringBuffer buff = new StringBuffer();
		BufferedReader br = null;

		try {
			br = new BufferedReader(fileHandle.reader("UTF-8"));

			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line endings and none are added back, so a file holding "a\nb"
				// is returned as "ab".
				buff.append(line);
			}
		} catch (Exception e) {
			System.err.println("readTextFile Error : "+ fileHandle);
			e.printStackTrace();
			// Failure yields null rather than an empty string, so callers must check for it.
			return null;
		} finally {
			StreamUtils.closeQuietly(br);
		}
		return buff.toString();
	}


	
}

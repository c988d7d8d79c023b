/*
 * Base class for the game's screens: it builds a stage on each show, layers actors, takes key
 * input and handles the back key. show creates the viewport and stage, loads resources, and
 * registers this object and the stage as input processors. It then stacks the background, the game
 * layer (which holds the UI layer), the dialog container and the top layer, calls the subclass
 * init, and fades the stage in. render clears, advances and draws the stage, with time scaled by
 * the game speed ratio. hide and dispose tear down what show built; BackgroundDrawable is a
 * background group made of a colour fill with scattered decorations, or of a single image.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.obvorio.frame.BaseClickListener.IBaseClickEvent;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.TextureAtlasManager;

public abstract class State implements Screen, IBaseClickEvent, InputProcessor {

	public TextureAtlas commonatlas;
	public TextureAtlas roleatlas;
	public TextureAtlas UIatlas;
	protected Stage gameStage;
	protected Skin skin;
	public Group gameLayer;
	private Group gameUILayer;

	private boolean pause = false;

	private Frame _parent;
	public String bgName;
	private Image bg;

	private BackBtnListener backBtnListener;

	public interface BackBtnListener {
		void backEvent();
	}

	public State(Frame game) {
		_parent = game;
	}

	public State(Frame game, String bgName) {
		this(game);
		this.bgName = bgName;
	}

	@Override
	public void show() {
		// The viewport fills the width unless the screen is narrower than 9:16; a 1080x2400 screen
		// gives 0.45 < 0.5625, so it fills the height instead.
		float ratio = Gdx.graphics.getWidth() * 1.0f
				/ Gdx.graphics.getHeight();
		float portraitRatio = 9f / 16f;
		Scaling scaling = Scaling.fillX;
		if (ratio < portraitRatio) {
			scaling = Scaling.fillY;
		}

		inTime = System.currentTimeMillis();

		Viewport v = new ScalingViewport(scaling, Frame.GAME_WIDTH, Frame.GAME_HEIGHT);

		gameStage = new Stage(v);
		// The stage starts fully transparent; the fade at the end of show brings it to alpha 1
		// over 0.2 seconds.
		gameStage.addAction(Actions.alpha(0, 0));
		loadRes();
		// Called right after loadRes so the resources it queued are ready before init runs.
		GameAssetManager.getInstance().finishLoading();
		skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
		_parent.addProcessor(this);
		_parent.addProcessor(gameStage);

		// The layers are created before assignResources and init, which may add actors to them.
		gameLayer = new Group();
		gameUILayer = new Group();
		gameTopsideLayer = new Group();

		// 分配资源
		assignResources();
		// The background is added to the stage first, so it draws beneath every layer.
		addBg();
		// 先添加主层级
		gameStage.addActor(gameLayer);
		// 再次层级
		gameLayer.addActor(gameUILayer);
		// 然后是Dialog层级
		gameStage.addActor(DialogContainerManager.getInstance());
		// 最后是顶层
		gameStage.addActor(gameTopsideLayer);

		initFont();

		// init runs after all layers exist, so subclass addActor calls have a target.
		init();

		gameStage
				.addAction(Actions.alpha(1f, 0.2f, new Interpolation.PowIn(2)));

	}

	/**
	 * Uses the shared Frame.bgDrawable when one exists; otherwise it builds a stretched atlas
	 * region sized to the game area, and only then is bg kept for setBg.
	 */
	private void addBg() {
		if(Frame.bgDrawable != null){
			gameStage.addActor(Frame.bgDrawable);
		} else {
			bg = new Image(new NinePatch(TextureAtlasManager.getRegion("bg"),
					1, 1, 0, 0));
			bg.setWidth(Frame.GAME_WIDTH);
			bg.setHeight(Frame.GAME_HEIGHT);
			gameStage.addActor(bg);
		}
	}

	public Stage getGameStage() {
		return gameStage;
	}

	protected void initFont() {

	}

	public long inTime;

	/**
	 * Swaps the drawable of bg to img/<bgName>.jpg taken from the asset manager; a null name
	 * leaves it unchanged.
	 */
	public void setBg(String bgName) {
		if (bgName != null) {
			bg.setDrawable((new TextureRegionDrawable(new TextureRegion(
					GameAssetManager.getInstance().get("img/" + bgName + ".jpg",
							Texture.class)))));
		}
	}

	private Color bgColor;
	@Override
	public void render(float delta) {
		// Clears to bgColor when one is set, otherwise to transparent black.
		if (bgColor != null) {
			Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
		} else {
			Gdx.gl.glClearColor(0, 0, 0, 0);
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The stage and the act hook both get delta multiplied by the game speed ratio; act runs
		// after drawing.
		gameStage.act(getParent().getGameSpeedRatio() * delta);
		gameStage.draw();

		act(getParent().getGameSpeedRatio() * delta);
	}

	/**
	 * stage 内的可以单独加入进来
	 *
	 * @param delta
	 */
	public void act(float delta) {

	}

	// 0: 游戏层, 1: UI层, 2: 顶层
	public void addActorByLayer(Actor actor, int layer) {
		// Any other layer number, or a null actor, adds nothing.
		if (actor != null) {
			switch (layer) {
			case 0:
				gameLayer.addActor(actor);
				break;
			case 1:
				gameUILayer.addActor(actor);
				break;
			case 2:
				gameTopsideLayer.addActor(actor);
				break;
			}
		}
	}

	/**
	 * The default target is the game layer, so scene content sits below dialogs and the top layer.
	 */
	public void addActor(Actor actor) {
		if (actor != null) {
			addActorByLayer(actor, 0);
		}
	}

	public void assignResources() {

	}

	public abstract void excute(int taskId);

	public abstract void loadRes();

	public abstract void unloadRes();

	public abstract void init();

	@Override
	public void hide() {
		// Removing the listener stops a hidden scene's back handler from firing. The stage is only
		// cleared here and is disposed in dispose(); the skin that show() made is disposed here.
		setBackBtnListener(null);
		unloadRes();
		gameStage.clear();
		skin.dispose();
	}

	@Override
	public void dispose() {
		// Atlas references are only cleared here, not disposed; the stage is disposed and can't be
		// used afterwards.
		if (commonatlas != null) {
			commonatlas = null;
		}

		if (roleatlas != null) {
			roleatlas = null;
		}

		gameStage.dispose();
	}

	public Skin getSkin() {
		return skin;
	}

	public Group getGameLayer() {
		return gameLayer;
	}

	public Group getUILayer() {
		return gameUILayer;
	}

	public Actor findActor(String actorName) {
		return gameStage.getRoot().findActor(actorName);
	}

	private Group gameTopsideLayer;

	protected void addLabelFont() {

	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * 震动
	 */
	public void shake() {
		// Eight moves of 0.05 s, 0.4 s in all, bounce up and down with amplitudes falling to 80,
		// 50 and 10 percent, ending where they began. The UI layer is a child of the game layer,
		// so at the first peak it sits 15 + 10 = 25 units up.
		float duration = 0.05f;
		int offset = 15;
		gameLayer.addAction(Actions.sequence(
				Actions.moveBy(0, offset, duration),
				Actions.moveBy(0, -offset, duration),
				Actions.moveBy(0, offset * 0.8f, duration),
				Actions.moveBy(0, -offset * 0.8f, duration),
				Actions.moveBy(0, offset * 0.5f, duration),
				Actions.moveBy(0, -offset * 0.5f, duration),
				Actions.moveBy(0, offset * 0.1f, duration),
				Actions.moveBy(0, -offset * 0.1f, duration)));

		offset = 10;
		gameUILayer.addAction(Actions.sequence(
				Actions.moveBy(0, offset, duration),
				Actions.moveBy(0, -offset, duration),
				Actions.moveBy(0, offset * 0.8f, duration),
				Actions.moveBy(0, -offset * 0.8f, duration),
				Actions.moveBy(0, offset * 0.5f, duration),
				Actions.moveBy(0, -offset * 0.5f, duration),
				Actions.moveBy(0, offset * 0.1f, duration),
				Actions.moveBy(0, -offset * 0.1f, duration)));

	}

	public Frame getParent() {
		return _parent;
	};

	public TextureAtlas getUiAtlas() {
		return UIatlas;
	}

	/**
	 * 点击返回键的处理順序 <br>
	 * 优先级 关闭Dialog && 自定义
	 */
	public boolean backEvent() {
		// Returns true only when the top dialog is unnamed and keyCancelDialog closes it;
		// otherwise the listener, if any, runs and the method still returns false.
		boolean handled = false;
		if (DialogContainerManager.getInstance().isTopDialogUnnamed()
				&& DialogContainerManager.getInstance().keyCancelDialog()) {
			// 取消盖关闭
			handled = true;
		} else {
			if (backBtnListener != null) {
				backBtnListener.backEvent();
			}
		}
		return handled;
	}

	/**
	 * 由 {@link State#backEvent() } 调用
	 * 
	 * @param backBtnListener
	 */
	public void setBackBtnListener(BackBtnListener backBtnListener) {
		this.backBtnListener = backBtnListener;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean handled = false;
		// Back and Escape always count as handled; every other key, P included, returns false.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			handled = true;
			backEvent();
		} else if (keycode == Input.Keys.P) {
			// P makes the current GameScene clear its stars and win; in any other scene it does
			// nothing.
			if (SceneManager.getInstance().getCurrentState() instanceof GameScene) {
				GameScene gameScene = (GameScene) SceneManager.getInstance()
						.getCurrentState();
				gameScene.clearStars();
				gameScene.win();
			}
		}
		return handled;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public void addDialog(Dialog dialog) {
		// Centres the dialog on the game area, rounded to whole units, and adds it to the top
		// layer above the dialog container.
		dialog.setPosition(Math.round((Frame.GAME_WIDTH - dialog.getWidth()) / 2),
				Math.round((Frame.GAME_HEIGHT - dialog.getHeight()) / 2));
		gameTopsideLayer.addActor(dialog);
	}

	/**
	 * Background group whose mode is fixed by the constructor used: decorations over a colour
	 * fill, or a single stretched atlas image.
	 */
	public class BackgroundDrawable extends Group {
		String trimName;

		byte type;
		final static byte TYPE_TRIM = 0;
		final static byte TYPE_BG = 1;

		Color bgColor;
		String bgName;

		/**
		 * 彩色底 + 散布的装饰图
		 */
		public BackgroundDrawable(String trimName, Color color) {
			this.bgColor = color;
			this.trimName = trimName;
			type = TYPE_TRIM;
			// Only this mode sets the group's size, which draw uses for the colour rectangle.
			setSize(Frame.GAME_WIDTH, Frame.GAME_HEIGHT);
			init();
		}

		/**
		 * Image mode: bgColor stays null, so draw adds no fill, and the group keeps the default
		 * actor size of zero.
		 */
		public BackgroundDrawable(String bgName) {
			this.bgName = bgName;
			type = TYPE_BG;
			// init relies on trimPosInfo; as a field initializer it is already set before any
			// constructor body runs.
			init();
		}

		private void initBackgroundImage() {
			Image bgImage = new Image(new NinePatch(
					TextureAtlasManager.getRegion(bgName), 1, 1, 0, 0));
			bgImage.setWidth(Frame.GAME_WIDTH);
			bgImage.setHeight(Frame.GAME_HEIGHT);
			addActor(bgImage);
		}

		private void init() {
			if (type == TYPE_BG) {
				// 绘制背景图
				initBackgroundImage();
			} else if (type == TYPE_TRIM) {
				addTrimming();
			}
		}

		/**
		 * Each row gives centre x, centre y, scale and rotation in degrees for one copy of the
		 * trim image.
		 */
		float[][] trimPosInfo = { { 360, 0f, 1.1f, 0f },
				{ 596, 237, 0.8f, 30f }, { 129, 387, 1f, 0f },
				{ 720, 516, 1f, 0f }, { 560, 862, 0.6f, 30f },
				{ 99, 907, 1.2f, 0f }, { 207, 1183, 0.8f, 30f },
				{ 584, 1280, 1.2f, 0f } };

		private void addTrimming() {
			for (float[] trimData : trimPosInfo) {
				Image imgTrim = new Image(
						TextureAtlasManager.getRegion(trimName));
				imgTrim.setOrigin(Align.center);
				// The image is placed by its centre, then scaled and rotated around the centre
				// that setOrigin set.
				imgTrim.setPosition(trimData[0], trimData[1], Align.center);
				imgTrim.setScale(trimData[2]);
				imgTrim.setRotation(trimData[3]);
				addActor(imgTrim);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (bgColor != null) {
				// The batch is ended so the ShapeRenderer can draw with alpha blending, using the
				// batch's matrices so the rectangle lands in the group's coordinates. The batch
				// restarts before the children draw.
				batch.end();
				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				ShapeRenderer sRender = Utilize.getShapeRenderer();
				sRender.setProjectionMatrix(batch.getProjectionMatrix());
				sRender.setTransformMatrix(batch.getTransformMatrix());
				sRender.setColor(bgColor);
				sRender.begin(ShapeType.Filled);
				sRender.rect(getX(), getY(), getWidth(), getHeight());
				sRender.end();
				batch.begin();
			}
			super.draw(batch, parentAlpha);
		}

	}

	@Override
	public void resize(int width, int height) {
		Logger.i("state resize :");
		Logger.i("width :" + width);
		Logger.i("height :" + height);
		Logger.i("graphic w:" + Gdx.graphics.getWidth());
		Logger.i("graphic h :" + Gdx.graphics.getHeight());
		Logger.i("ScreenWidth :" + getGameStage().getViewport().getScreenWidth());
		Logger.i("ScreenHeight :" + getGameStage().getViewport().getScreenHeight());
		// Updates the viewport from the current graphics size rather than from the arguments; true
		// recentres the camera.
		getGameStage().getViewport().update(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), true);
	}

}

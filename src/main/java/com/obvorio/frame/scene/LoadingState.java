/*
 * Shows a splash logo while assets load in the background, then moves to the menu. loadRes fills
 * the static fonts on Frame, adds named colours, and queues sounds, music, the main atlas and
 * images with GameAssetManager. init shows the logo, starts the background music, queues particle
 * effects and sends an enter-game analytics event. Each frame, act advances the asset manager, and
 * once loading is done and at least loadingDuration seconds have passed, it registers every sound
 * with GameSoundManager and switches to Menu.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.GameSoundManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;

public class LoadingState extends State {

    private final float loadingDuration = 1.6f;// loading时间
    private float loadingDelta = 0f; // 已经过的loading时间

    /**
     * Set once the switch to the menu has happened, so the sound registration and the screen
     * change run only once even though act keeps being called.
     */
    private boolean loadingFinished;

    private Texture textureLogo;

    public LoadingState(Frame game) {
        super(game);
        loadingDelta = 0f;
        loadingFinished = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        loadingDelta += delta;
        // update() is checked first, so the asset manager keeps loading on every frame, even
        // before the minimum splash time has passed.
        if ((GameAssetManager.getInstance().update())
                && !loadingFinished
                && loadingDelta >= loadingDuration) {
            for (int i = 0; i < ConstParam.Sound.length; i++) {
                GameSoundManager.getInstance().addSound(ConstParam.Sound[i],
                        GameAssetManager.getInstance().getSound(
                                ConstParam.Sound[i]));
            }

            loadingFinished = true;

            // The sounds are registered before this switch because they can only be fetched after
            // the asset manager reports that loading is done.
            SceneManager.getInstance().skipToScreen(getParent(),
                    new Menu(getParent()));
        }
    }

    @Override
    public void excute(int sceneMode) {

    }


    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void init() {
        // The logo texture is created directly rather than through GameAssetManager, which is why
        // unloadRes must dispose it.
        textureLogo = Utilize.setTextureFilter(new Texture(Gdx.files.internal("img/loading.png")));
        Image logo = new Image(textureLogo);
        logo.setOrigin(Align.center);
        logo.setPosition((Frame.GAME_WIDTH - logo.getWidth()) / 2,
                (Frame.GAME_HEIGHT - logo.getHeight()) / 2);
        gameStage.addActor(logo);


        GameSoundManager.getInstance().playMusic("bg_music");

        // Each particle effect is queued to take its images from game.atlas, which loadRes also
        // queues.
        for (int i = 0; i < ConstParam.particleName.length; i++) {
            GameAssetManager.getInstance().loadParticleEffectAsTextureAtlas(
                    ConstParam.particleName[i], "game.atlas");
        }
        // Sends the stored needUpgrade flag as the text "true" or "false", with false when nothing
        // has been stored.
        GameAnalysis.getInstance().analysisData(GameAnalysis.keyEnterGame, "" + Record.getInstance().
                readBoolean("needUpgrade", false));
    }

    private void initAllFont() {
        // These static fonts are used by other screens; for example, GameUIBanner builds its label
        // styles from levelNumFont and userMapNameFont.
        Frame.defaultFont = GameAssetManager.loadDefaultFont();
        Frame.userMapNameFont = GameAssetManager.loadFont("userMapName");
        Frame.guideFont = GameAssetManager.loadFont("guide");
        Frame.rankFont = GameAssetManager.loadFont("rank");
        Frame.uiFont = GameAssetManager.loadFont("ui");
        Frame.worldMapNameFont = GameAssetManager.loadFont("worldMapNames");
        Frame.rankNumFont = GameAssetManager.loadFont("rankshow");
        Frame.aboutFont = GameAssetManager.loadFont("about");
        Frame.levelNumFont = GameAssetManager.loadFont("levelNum");
        // Adds these colours to libGDX's shared named-colour table, so font markup can refer to
        // them by name.
        Colors.put("RED_ORANGE", new Color(0xFD510EFF));
        Colors.put("LEMON_YELLOW", new Color(0xFEF00BFF));
    }

    @Override
    public void unloadRes() {
        // The logo is not in the asset manager, so it is disposed here.
        textureLogo.dispose();
    }

    @Override
    public boolean onClick(Actor clickActor) {
        return false;
    }

    @Override
    public void loadRes() {
        initAllFont();
        GameAssetManager AssetM = GameAssetManager.getInstance();
        for (int i = 0; i < ConstParam.Sound.length; i++) {
            AssetM.loadSound(ConstParam.Sound[i]);
        }
        AssetM.loadMusic("bg_music");
        AssetM.load("img/game.atlas", TextureAtlas.class);
        AssetM.loadImg("backLight");
        AssetM.loadImg("chess_bg");
        AssetM.loadImg("logo");
        // World logos for map type 1 are queued for indexes 1 to getMapNum(1) inclusive, and the
        // next loop does the same for type 0.
        for (int i = 1, num = ElementManager.getMapNum(1); i <= num; i++) {
            AssetM.loadImg(ConstParam.getWorldLogoName(i, 1));
        }
        for (int i = 1, num = ElementManager.getMapNum(0); i <= num; i++) {
            AssetM.loadImg(ConstParam.getWorldLogoName(i, 0));
        }
        AssetM.loadImg("unknowWorldLogo");
    }
}

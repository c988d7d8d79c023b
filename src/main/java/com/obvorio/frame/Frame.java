/*
 * Runs the game: it builds shared input, click and billing objects, then switches between State
 * screens kept by SceneManager. A screen switch may use a GameTransition, which renders the old
 * screen once into one frame buffer and the new screen into another each frame, then blends them
 * over a time line in render. Lifecycle calls (resize, pause, resume, dispose) are passed on to
 * the current state. Static fields expose the single instance, shared fonts, the platform event
 * and the platform resolver to the rest of the game.
 */
package com.obvorio.frame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.obvorio.frame.billing.BillingCenter;
import com.obvorio.frame.scene.LoadingState;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.scene.State;
import com.obvorio.frame.scene.game.transition.GameTransition;

public class Frame extends Game {
    public enum STATE {
        LOADING, MENU, GAME, EDITOR
    }

    public static final float GAME_WIDTH = 720;
    public static final float GAME_HEIGHT = 1280;
    /**
     * For example a 1080-pixel-wide screen gives 1080 / 720 = 1.5; both values are set only in
     * resize.
     */
    public static float GAME_WIDTH_PERCENT; // ratio of the real screen width to GAME_WIDTH
    public static float GAME_HEIGHT_PERCENT;
	/**
	 * Raised on every resume; no code here lowers it.
	 */
	public static boolean resumeForEnergyTime = false;

    public static State.BackgroundDrawable bgDrawable;

    public static Frame instance;
    public static BitmapFont defaultFont;
    public static BitmapFont uiFont;
    public static BitmapFont levelNumFont;
    public static BitmapFont guideFont;
    public static BitmapFont worldMapNameFont;
    public static BitmapFont userMapNameFont;
    public static BitmapFont rankFont;
    public static BitmapFont rankNumFont;
    public static BitmapFont aboutFont;

    private SpriteBatch batch;

    public static PlatFormEvent event;

    private float gameSpeedRatio = 1f;

    private FrameBuffer currFbo, nextFbo;
    private GameTransition screenTransition;
    /**
     * Static and never changed here, so a transition is used whenever one is passed.
     */
    private static boolean isUseTransition = true;
    private boolean isTransitionEnd;
    private float time;
    private boolean debug = false;

    private BillingCenter _billingCenter;
    private InputMultiplexer _inputMultiplexer;

    private GameClickListener _myClickListener;
    private LanguagesManager _lang;

    private static PlatformResolver _resolver = null;

    /**
     * The static event, resolver and instance are set here, so the static getters below work only
     * after construction.
     */
    public Frame(PlatFormEvent event, PlatformResolver resolver) {
        Frame.event = event;
        Frame._resolver = resolver;
        instance = this;
    }

    @Override
    public void create() {
        // On the "cmcc" channel the music setting comes from the platform event; on any other
        // channel from the saved "music" record, defaulting to on.
        if ("cmcc".equals(getPublishChannel())) {
            GameSoundManager.getInstance().music_on = Frame.event.isSoundEnable();
        } else {
            GameSoundManager.getInstance().music_on = Record.getInstance().readBoolean("music", true);
        }

        _inputMultiplexer = new InputMultiplexer();
        _myClickListener = new GameClickListener(this);
        _billingCenter = new BillingCenter(this);

        // The multiplexer is installed before the first screen exists, so stages added later
        // through addProcessor receive input without being installed again.
        Gdx.input.setInputProcessor(_inputMultiplexer);

        initData();

        Gdx.input.setCatchBackKey(true);
        setScreen(new LoadingState(this));
    }

    private void initData() {
        writeToFile();
    }

    @Deprecated
    private void writeToFile() {
    }

    @Override
    public void dispose() {
        State curState = SceneManager.getInstance().getCurrentState();
        if (curState != null) {
            curState.dispose();
        }
        // The two frame buffers are created only together with the batch, so the batch check also
        // covers them.
        if (batch != null) {
            batch.dispose();
            currFbo.dispose();
            nextFbo.dispose();
        }
    }

    @Override
    public void render() {
        if (!isTransitionEnd && screenTransition != null) {
            float dt = Gdx.graphics.getDeltaTime();
            float duration = screenTransition.outDuration;
            float durationIn = screenTransition.inDuration;

            // Time is capped at out plus in duration; reaching it ends the transition and drops
            // it.
            time = Math.min(time + dt, duration + durationIn);
            if (time >= duration + durationIn) {
                screenTransition = null;
                isTransitionEnd = true;
            } else {
                float t = 0.0f;
                float tIn = 0.0f;
                if (time < duration) {
                    // During the out phase t falls from 1 to 0; with an out duration of 0.5 and
                    // time 0.2, t = (0.5 - 0.2) / 0.5 = 0.6, while tIn stays 0.
                    t = (duration - time) / duration;
                } else {
                    // From the in phase on, the new state is rendered into nextFbo every frame, so
                    // its live content is what the transition blends.
                    nextFbo.begin();
                    SceneManager.getInstance().getCurrentState().render(dt);
                    nextFbo.end();

                    tIn = (time - durationIn - duration) / durationIn;
                }

                screenTransition.render(batch, currFbo.getColorBufferTexture(),
                        nextFbo.getColorBufferTexture(), t, tIn);
            }
        } else {
            if (SceneManager.getInstance().getCurrentState() != null) {
                SceneManager.getInstance().getCurrentState().render(Gdx.graphics.getDeltaTime());
            }
        }
    }

    public void setScreen(State nextScreen, GameTransition transition) {
        // 切换scene，强制进行gc
        System.gc();

        if (!isUseTransition || transition == null) {
            isTransitionEnd = true;
        } else {
            int width = Gdx.graphics.getWidth();
            int height = Gdx.graphics.getHeight();
            isTransitionEnd = false;
            if (batch == null) {
                // Batch and frame buffers are made on the first transition only, at the screen
                // size of that moment, and reused for later transitions.
                batch = new SpriteBatch(2);
                currFbo = new FrameBuffer(Pixmap.Format.RGB565, width, height, false);
                nextFbo = new FrameBuffer(Pixmap.Format.RGB565, width, height, false);
            }
            if (getScreen() != null) {
                // The outgoing screen is captured once into currFbo before the switch; this frozen
                // image is what the out phase shows.
                currFbo.begin();
                getScreen().render(Gdx.graphics.getDeltaTime());
                currFbo.end();
            }

            screenTransition = transition;
            time = 0;
        }
        setScreen(nextScreen);
    }

    /**
     * The new state is shown and sized before it becomes current, and the old one is hidden only
     * after it has been replaced. Setting the screen field directly skips Game.setScreen, so
     * Game's own show and hide calls do not run a second time.
     */
    public void setScreen(State newState) {
        State oldState = SceneManager.getInstance().getCurrentState();
        if (newState != null) {
            newState.show();
            newState.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        if (oldState != null) {
            SceneManager.getInstance().setCurrentState(newState);
            oldState.hide();
        } else {
            SceneManager.getInstance().setCurrentState(newState);
        }
        // getScreen() then gives the state that a transition captures.
        screen = newState;
    }

    @Override
    public void resize(int width, int height) {
        GAME_WIDTH_PERCENT = width / GAME_WIDTH;
        GAME_HEIGHT_PERCENT = height / GAME_HEIGHT;

        if (SceneManager.getInstance().getCurrentState() != null) {
            SceneManager.getInstance().getCurrentState().resize(width, height);
        }
    }

    @Override
    public void pause() {
        State curState = SceneManager.getInstance().getCurrentState();
        if (curState != null) {
            curState.pause();
        }
    }

    @Override
    public void resume() {

        State curState = SceneManager.getInstance().getCurrentState();
        if (curState != null) {
            curState.resume();
        }
        resumeForEnergyTime = true;
    }


    public enum Platform {
        Desktop, Android
    }

    public static PlatformResolver getPlatformResolver() {
        return _resolver;
    }

    public static Platform getPlatform() {
        return getPlatformResolver().getPlatform();
    }

    public InputMultiplexer getMultiplexer() {
        return _inputMultiplexer;
    }

    public GameClickListener getMyClickListener() {
        return _myClickListener;
    }

    public BillingCenter getBillingCenter() {
        return _billingCenter;
    }

    public LanguagesManager getLanguage() {
        return _lang;
    }

    public static String getPublishChannel() {
        return _resolver.getPublishChannel();
    }

    /**
     * Each stage is wrapped in a new LyInputProcessor; contains with identity false compares by
     * equals, so a repeat only counts as already added if the wrapper's equals matches it.
     */
    public void addProcessor(InputProcessor stage) {
        LyInputProcessor processor = new LyInputProcessor(stage);
        if (!_inputMultiplexer.getProcessors().contains(processor, false)) {
            _inputMultiplexer.addProcessor(processor);
        }
    }

    public static boolean isTestVersion() {
        // Only the Desktop platform counts as a test version.
        if (getPlatform() == Platform.Desktop) return true;
        else return false;
    }

    public float getGameSpeedRatio() {
        return gameSpeedRatio;
    }

    public void setGameSpeedRatio(float gameSpeedRatio) {
        this.gameSpeedRatio = gameSpeedRatio;
    }

    public boolean isDebug() {
        return debug;
    }

    public static void setBackground(State.BackgroundDrawable drawable) {
        Frame.bgDrawable = drawable;
    }
}

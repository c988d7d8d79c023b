/*
 * Fetches the game texture atlas from the shared asset manager on first use, caches it in a static
 * field, and serves named regions from that cached atlas.
 */
package com.obvorio.game.manager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.util.Utilize;

public class TextureAtlasManager {
    /**
     * Stays null until the first getGameAtlas call, and is reused after that.
     */
    private static TextureAtlas gameAtlas;

    public static TextureAtlas getGameAtlas() {
        if (gameAtlas == null) {
            gameAtlas = GameAssetManager.getInstance().get("img/game.atlas", TextureAtlas.class);
        }
        return gameAtlas;
    }

    public static TextureRegion getRegion(String name) {
        return Utilize.findRegion(getGameAtlas(),name);
    }
}

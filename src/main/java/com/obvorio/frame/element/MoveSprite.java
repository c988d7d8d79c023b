/*
 * Draws a texture region as an actor that moves by its own speed on each act unless paused. After
 * every move it hands itself to a MoveEvent callback, which can inspect it and react.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** 可移动的精灵,每次移动后交给 MoveEvent 检查 */
public class MoveSprite extends Actor {
    /**
     * Setting it through setSpriteTexture also resizes the actor to the region.
     */
    private TextureRegion spriteTexture;
    /**
     * Units per second, since act scales it by the frame delta.
     */
    private float speedX;
    private float speedY;
    private MoveEvent event;
    private boolean pause;

    public MoveSprite(TextureRegion texture, float x, float y) {
        super();
        setSpriteTexture(texture);
        setPosition(x, y);
    }

    public MoveEvent getEvent() {
        return event;
    }

    public void setEvent(MoveEvent event) {
        this.event = event;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(!pause){
            moveBy(speedX * delta, speedY * delta);
            // An event must be set before the sprite acts unpaused, or this call throws a
            // NullPointerException.
            event.checkEvent(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawn with the actor's origin, scale and rotation, so transforms apply around the origin
        // set by setSpriteTexture.
        batch.draw(spriteTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation());
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public void setSpriteTexture(TextureRegion spriteTexture) {
        this.spriteTexture = spriteTexture;
        setWidth(spriteTexture.getRegionWidth());
        setHeight(spriteTexture.getRegionHeight());
        // Centred origin makes scaling and rotation pivot on the middle of the sprite.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public interface MoveEvent {
        public void checkEvent(MoveSprite sprite);
    }
}

/*
 * Gives scene2d buttons press feedback and turns a completed tap into a call on an optional
 * IBaseClickEvent, passing the touched actor. Only the first pointer is handled. In the plain mode
 * the actor is tinted while held and ClickListener decides whether a click happened. With
 * hasAction set, the actor shrinks on press, plays a squash-and-stretch bounce on release, and the
 * click is fired by the last step of that bounce. The pendingPerform flag links touchDown, touchUp
 * and the bounce, so a second tap is ignored until the first has fired.
 */
package com.obvorio.frame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BaseClickListener extends ClickListener {
    protected Frame _parent;
    protected Actor actor;
    protected int code;
    protected boolean pendingPerform;
    /**
     * Optional callback; the boolean it returns is ignored by clicked.
     */
    private IBaseClickEvent event;
    /**
     * Chooses the bounce mode over the tint mode for the whole life of the listener.
     */
    private boolean hasAction;
    private Color touchDownColor;

    public interface IBaseClickEvent {
        public boolean onClick(Actor touchedActor);
    }

    public BaseClickListener(Frame game, IBaseClickEvent event) {
        this(game, event, false);
    }

    public BaseClickListener(Frame game, IBaseClickEvent event, boolean hasAction) {
        this(game, hasAction);
        this.event = event;
    }

    public BaseClickListener(Frame game, boolean hasAction) {
        pendingPerform = false;
        _parent = game;
        this.hasAction = hasAction;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        // Passes the actor saved in touchDown, not the event's own target.
        if (this.event != null) this.event.onClick(this.actor);
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean handled;
        // A pending bounce blocks new presses: returning false refuses the touch until the
        // bounce's final action clears the flag.
        if (pointer != 0 || pendingPerform) {
            handled = false;
        } else {
            actor = event.getListenerActor();
            // The actor's name must be an integer string, or parseInt throws NumberFormatException
            // here.
            code = Integer.parseInt(actor.getName());

            if (hasAction) {
                pendingPerform = true;
                actor.addAction(Actions.scaleTo(0.95f, 0.95f, 0.1f));
                // ClickListener.touchDown is skipped, so ClickListener does not fire clicked on
                // release; the bounce in touchUp fires it instead.
                handled = true;
            } else {
                if(touchDownColor != null) {
                    actor.setColor(touchDownColor);
                } else {
                    actor.setColor(Color.GRAY);
                }
                handled = super.touchDown(event, x, y, pointer, button);
            }
        }

        return handled;
    }

    public BaseClickListener setTouchDownColor(Color color) {
        touchDownColor = color;
        return this;
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != 0)
            return;
        if(!hasAction) {
            if(!isOver(actor, x, y)) {
                actor.setColor(1f, 1f, 1f, 1f);
            } else {
                if(touchDownColor != null) {
                    actor.setColor(touchDownColor);
                } else {
                    actor.setColor(Color.GRAY);
                }
            }
        }
        super.touchDragged(event, x, y, pointer);
    }

    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        if (pointer != 0)
            return;

        if(hasAction) {
            if(isOver(actor, x, y)) {
                GameSoundManager.getInstance().playSound("btnclick");
                // Drops the 0.95 press scale so it cannot overlap the bounce, which lasts 0.15 +
                // 0.1 + 0.1 = 0.35 seconds.
                actor.clearActions();
                actor.addAction(Actions.sequence(
                        Actions.scaleTo(0.9f, 1.1f, 0.15f),
                        Actions.scaleTo(1.1f, 0.9f, 0.1f),
                        Actions.scaleTo(1.0f, 1.0f, 0.1f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                // Fires once and clears the flag, which lets touchDown accept
                                // presses again; returning true ends the sequence.
                                if(pendingPerform) {
                                    pendingPerform = false;
                                    clicked(event, x, y);
                                }
                                return true;
                            }
                        }
                ));
            } else {
                // Released outside the actor: no click, and the flag is cleared at once so the
                // next press is accepted.
                pendingPerform = false;
                actor.setColor(1f, 1f, 1f, 1f);
                actor.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
            }
        } else {
            if(isOver(actor, x, y)) {
                GameSoundManager.getInstance().playSound("btnclick");
            }
            actor.setColor(1f, 1f, 1f, 1f);
        }
        super.touchUp(event, x, y, pointer, button);
    }
}

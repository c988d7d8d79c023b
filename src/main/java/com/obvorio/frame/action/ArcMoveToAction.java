/*
 * Moves a scene2d actor along a parabola from wherever it stands when the action starts to a
 * target point, taking exactly the action's duration, with a given initial speed on each axis.
 * begin records the start point and solves, per axis, for the constant acceleration that makes
 * start + speed·T + ½·a·T² equal the target at T = duration. update then evaluates that same
 * formula at the elapsed time. Speed and target must be set before the action begins, which the
 * arcMoveTo factory does.
 */
package com.obvorio.frame.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * ArcMoveToAction.java：	抛物线移动Action,指定初速度和加速度
 */
public class ArcMoveToAction extends TemporalAction {
    private float startX, startY;
    private float speedX;
    private float acceleratedX; 
    private float targetX;
    private float speedY;
    private float acceleratedY;
    private float targetY;

    protected void begin () {
        startX = actor.getX();
        startY = actor.getY();
        
        //attention ,get lack word SpeedX * getDuration(),don't lack it.
        acceleratedX = (targetX - startX - speedX * getDuration()) * 2 / (float)Math.pow(getDuration(), 2);
        // For example, start 0, target 100, speed 20 and duration 2 give a = (100 − 0 − 40)·2/4 =
        // 30, and update at t = 2 gives 0 + 40 + 60 = 100.
        acceleratedY = (targetY - startY - speedY * getDuration()) * 2 / (float)Math.pow(getDuration(), 2);
    }

    protected void update (float percent) {
        // percent has already been passed through the interpolation, so an easing curve changes
        // how fast the path is walked but not its shape.
        float t = percent * getDuration();
        
        float curX = startX + speedX * t + acceleratedX * 0.5f * (t*t);
        
        float curY = startY + speedY * t + acceleratedY * 0.5f * (t*t);
        
        actor.setPosition(curX, curY);
    }

    /** Sets the initial speed of the actor when the action is started. */
    public void setSpeed (float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    /** Sets the position to move the actor to when the action is started. */
    public void setTargetPosition (float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY= targetY;
    }
    
    
    
    /**
     * Takes the instance from the libGDX action pool; a null interpolation leaves the default
     * linear one in place.
     */
    public static ArcMoveToAction arcMoveTo (float endX, float endY, float speedX, float speedY, float duration
    		, Interpolation interpolation) {
        ArcMoveToAction action = Actions.action(ArcMoveToAction.class);
        action.setDuration(duration);
        if (interpolation != null) action.setInterpolation(interpolation);
        action.setSpeed(speedX, speedY);
        action.setTargetPosition(endX, endY);
        return action;
    }
    
    
}

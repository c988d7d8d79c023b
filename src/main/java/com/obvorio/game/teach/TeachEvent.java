/*
 * Runs a sequence of TeachElement steps as a stage Group. toNext advances an index and, after a
 * delay, rebuilds a half-transparent full-screen mask, fades it in and lays a TeachDialog with the
 * step's UI on top. curElementTotalShow turns true once that fade ends. oneEventFinish fades the
 * mask out and removes the dialog, and after the last step it also removes this group. skip jumps
 * the index to the last step so that the same finish path runs.
 */
package com.obvorio.game.teach;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvorio.frame.Frame;
import com.obvorio.frame.element.GameShapeSprite;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.game.manager.TextureAtlasManager;

public class TeachEvent extends Group {
    /**
     * Starts at -1, so the first toNext shows step 0.
     */
    private int elementIndex = -1;
    /**
     * Black at 50% alpha, used for the full-screen mask rectangle.
     */
    private final Color color = new Color(0, 0, 0, 0.5f);
    private Group mask;
    private TeachElement[] totalElements;
    private boolean curElementTotalShow;
    private TeachDialog dialog;
    private TeachElement curElement;
    public GameAnimationTextButton skipBtn;

    private TeachType type;

    public enum TeachType {
        fullMask,
        rectMask;
    }

    public TeachEvent(TeachElement[] elements) {
        this.totalElements = elements;
    }

    public boolean isTip() {
        // The first step's tip flag stands for the whole sequence; an empty or null array gives
        // false.
        if (totalElements != null && totalElements.length > 0) {
            return totalElements[0].isTip();
        }
        return false;
    }

    private boolean setElement() {
        setRect();
        return true;
    }

    public TeachElement getCurTeachElement() {
        return curElement;
    }

    public void oneEventFinish() {
        clearDialog();
        clearMask();
    }

    private boolean isLastEvent() {
        // True once the index reaches the last step, for example index 2 of 3 steps. With an empty
        // array, -1 >= -1 holds, so toNext returns false right away.
        return elementIndex >= totalElements.length - 1;
    }

    public boolean toNext() {
        // Raises this group above its siblings and hides the skip button before using the default
        // 0.2 second delay.
        toFront();
        hideSkipBtn();
        return toNext(0.2f);
    }

    public boolean curElementTotalShow() {
        return curElementTotalShow;
    }

    /**
     * Returns false and changes nothing when already on the last step. The index and curElement
     * change at once, but the mask and dialog are built only when the delay fires.
     */
    public boolean toNext(float delayTime) {
        boolean isfinish = isLastEvent();
        System.out.println("isfinish =" + isfinish);
        if (isfinish) {
            return false;
        }
        curElementTotalShow = false;
        elementIndex++;
        curElement = totalElements[elementIndex];
        type = curElement.getType();
        addAction(Actions.delay(delayTime, new Action() {
            @Override
            public boolean act(float delta) {
                setElement();
                return true;
            }
        }));
        return true;
    }

    private void clearDialog() {
        if (dialog != null) {
            dialog.remove();
        }
    }

    private void setDialog() {
        // The dialog is reused across steps. remove() detaches it from its old parent before
        // setData rebuilds its children and it is added to the current mask.
        if (dialog == null) {
            dialog = new TeachDialog();
        } else {
            dialog.remove();
        }
        dialog.setData(curElement.getUiElements());

        // As a child of the mask, the dialog fades in and out with the mask's alpha.
        mask.addActor(dialog);
        if (dialog.isShowSkipBtn()) {
            if (skipBtn == null) {
                Label.LabelStyle labelStyle = new Label.LabelStyle(Frame.guideFont, new Color(0x069d0aff));
                skipBtn = new GameAnimationTextButton(0, new Position(284, 987, 16), "跳过", labelStyle, TextureAtlasManager.getRegion("skipBtnBg"), 1.4f);
                addActor(skipBtn);
            }
            // Places the button 10 above the dialog's top edge.
            skipBtn.setY(dialog.getDialogTopY()+10);
            showSkipBtn();
        }
    }

    public void hideSkipBtn() {
        if (skipBtn != null) {
            skipBtn.setVisible(false);
        }
    }

    public void showSkipBtn() {
        if (skipBtn != null) {
            skipBtn.setVisible(true);
        }
    }

    private void setRect() {
        // The mask group is created once and kept; later steps clear and refill it.
        if (mask == null) {
            mask = new Group();
            addActor(mask);
        }
        setFullMask();
        // Alpha starts at 0 so the sequence below fades the mask in over 0.2 seconds, and only
        // then is curElementTotalShow set.
        mask.setColor(1, 1, 1, 0);
        System.out.println("start sequence");
        setDialog();
        mask.addAction(Actions.sequence(Actions.alpha(1, 0.2f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        curElementTotalShow = true;
                        return true;
                    }
                }));
    }

    private void clearMask() {
        // Captured when the step finishes, so the fade-out callback checks the index as it stood
        // then.
        final boolean isfinish = isLastEvent();
        if (mask != null) {
            mask.addAction(Actions.sequence(Actions.alpha(0, 0.1f),
                    new RemoveAction() {
                        @Override
                        public boolean act(float delta) {
                            // After the final step, the whole group leaves its parent once the 0.1
                            // second fade ends. After earlier steps, the faded mask stays in place
                            // for the next setRect.
                            if (isfinish) {
                                TeachEvent.this.remove();
                                System.out.println("");
                                TeachEvent.this.remove();
                            }
                            return true;
                        }
                    }));
        }
    }

    private void setFullMask() {
        mask.clear();
        GameShapeSprite shapeSprite = new GameShapeSprite();
        shapeSprite.setColor(color);
        // Covers the game area from 0,0 to GAME_WIDTH by GAME_HEIGHT with the half-transparent
        // black.
        shapeSprite.createRectangle(true, 0, 0, Frame.GAME_WIDTH, Frame.GAME_HEIGHT);
        mask.addActor(shapeSprite);
    }

    public TeachType getType() {
        return type;
    }

    /**
     * Setting the index to the last step makes isLastEvent true, so the fade-out removes the whole
     * group and any later toNext returns false.
     */
    public void skip() {
        hideSkipBtn();
        elementIndex = totalElements.length - 1;
        oneEventFinish();
    }
}

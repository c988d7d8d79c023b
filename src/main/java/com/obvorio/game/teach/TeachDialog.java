/*
 * Builds the tutorial overlay for one step from an array of TeachUiElement descriptions, replacing
 * the previous children each time setData runs. Each element's type string chooses how it is
 * drawn: text labels, plain or nine-patch images, board-anchored highlights, a spinning mask ring
 * that raises the board piece beneath it, or arrows that slide back and forth without end. While
 * building, it records the highest top edge of any guide_bg image, which TeachEvent uses to place
 * its skip button.
 */
package com.obvorio.game.teach;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvorio.frame.Frame;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.manager.ChessboardManager;
import com.obvorio.game.manager.TextureAtlasManager;

public class TeachDialog extends Group {
    private float dialogTopY;
    /**
     * One style object is shared by every label this dialog creates, so setting fontColor through
     * one label's style sets it for all of them.
     */
    Label.LabelStyle style=new Label.LabelStyle(Frame.guideFont, Frame.guideFont.getColor());
    public void setData(TeachUiElement[] uiElements) {
        System.out.println("-------setData-------");
        // clear() drops the previous step's actors and dialogTopY restarts at 0, so each call
        // rebuilds the overlay from scratch.
        clear();
        dialogTopY=0;
        Image image;
        for (TeachUiElement uiElement : uiElements) {
            if (uiElement.getType().equals("msg")) {
                Label label=new Label("",style);
                label.getStyle().fontColor=Color.BLACK;
                label.setText(uiElement.getMsgContent());
                label.setWrap(true);
                label.setFontScale(1.4f);
                // For msg elements, x and y are positions within the dialog group, unlike the
                // board indexes used by indexImage and mask.
                label.setPosition(uiElement.getX(),uiElement.getY());
                addActor(label);
            }else if (uiElement.getType().equals("image")) {
                // A width of -1 draws the region at its own size. Any other width stretches a
                // nine-patch with 20-pixel fixed borders to w by h.
                if (uiElement.getW() == -1) {
                    image = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), uiElement.getImageName()));
                } else {
                    NinePatch np = new NinePatch(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), uiElement.getImageName()), 20, 20, 20, 20);
                    image = new Image(np);
                    image.setWidth(uiElement.getW());
                    image.setHeight(uiElement.getH());
                }
                image.setPosition(uiElement.getX(), uiElement.getY());
                addActor(image);
                // Only guide_bg images count toward dialogTopY. For example, one at y 200 with
                // height 300 gives a top of 500, unless an earlier one reached higher.
                if(uiElement.getImageName().equals("guide_bg")){
                    if(dialogTopY<uiElement.getH()+uiElement.getY()){
                        dialogTopY=uiElement.getH()+uiElement.getY();
                    }
                }
            }else if(uiElement.getType().equals("indexImage")){
                image = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), uiElement.getImageName()));
                // setOrigin(1) passes the libGDX alignment value for center, so the spin below
                // turns around the image's middle.
                image.setOrigin(1);
                // For indexImage, x and y are board cell indexes. ChessboardManager turns them
                // into stage coordinates, given the image size truncated to whole pixels.
                image.setPosition(ChessboardManager.getStageCoorXFromIndexX(uiElement.getX(), (int) image.getWidth()), ChessboardManager.getStageCoorYFromIndexY(uiElement.getY(), (int) image.getHeight()));
                if (uiElement.isPlayAnimation()) {
                    // The image turns a full 360 degrees every 1.2 seconds, and a repeat count of
                    // -1 means libGDX repeats it forever.
                    SequenceAction rotate = Actions.sequence(Actions.rotateBy(360, 1.2f));
                    image.addAction(Actions.repeat(-1, rotate));
                }
                addActor(image);
            }else if(uiElement.getType().equals("mask")){
                image = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "select_bg"));
                System.out.println("-------TYPE_MASK-------");
                image.setOrigin(1);
                // The mask ring is placed as if it were 110 pixels square, whatever the region's
                // real size.
                image.setPosition(ChessboardManager.getStageCoorXFromIndexX(uiElement.getX(), 110), ChessboardManager.getStageCoorYFromIndexY(uiElement.getY(), 110));
                addActor(image);
                SequenceAction rotate = Actions.sequence(Actions.rotateBy(360, 1.2f));
                image.addAction(Actions.repeat(-1, rotate));
                // x is the first index and y the second into the element grid. The piece found
                // there, if any, is moved to the front of its own parent so it draws above its
                // siblings.
                LyElement[][] elements = ElementManager.getElements();
                LyElement element = elements[uiElement.getX()][uiElement.getY()];
                if (element != null) {
                    element.toFront();
                }

            }else if(uiElement.getType().equals("arrow")){
                image = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "guide_arrow"));
                image.setOrigin(1);
                image.setPosition(uiElement.getX(), uiElement.getY());
                addActor(image);
                // Each cycle moves the arrow 20 left and then 20 right, 0.3 seconds each, so it
                // ends where it started before repeating forever.
                SequenceAction sequenceAction = new SequenceAction();
                ParallelAction pa=new ParallelAction();
                pa.addAction(Actions.moveBy(-20,0,0.3f));
                sequenceAction.addAction(pa);
                ParallelAction pa1=new ParallelAction();
                pa1.addAction(Actions.moveBy(20,0,0.3f));
                sequenceAction.addAction(pa1);
                image.addAction(Actions.repeat(-1, sequenceAction));
            }else if(uiElement.getType().equals("light")||
                    uiElement.getType().equals("light_arrow")){
                if (uiElement.getW() == -1) {
                    image = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), uiElement.getImageName()));
                } else {
                    NinePatch np = new NinePatch(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), uiElement.getImageName()), 20, 20, 20, 20);
                    image = new Image(np);
                    image.setWidth(uiElement.getW());
                    image.setHeight(uiElement.getH());
                }
                // light images are centred across the game width and placed 20 above
                // -Utilize.getScreenY(). light_arrow sits 110 to the left of that spot and 15
                // higher, and slides like the arrow type.
                int bgX=(int)((Frame.GAME_WIDTH-image.getWidth())/2);
                int bgY=(int)(-Utilize.getScreenY()+20);
                if(uiElement.getType().equals("light")){
                    image.setPosition(bgX,bgY);
                }else if(uiElement.getType().equals("light_arrow")){
                    image.setPosition(bgX-110,bgY+15);
                    SequenceAction sequenceAction = new SequenceAction();
                    ParallelAction pa=new ParallelAction();
                    pa.addAction(Actions.moveBy(-20,0,0.3f));
                    sequenceAction.addAction(pa);
                    ParallelAction pa1=new ParallelAction();
                    pa1.addAction(Actions.moveBy(20,0,0.3f));
                    sequenceAction.addAction(pa1);
                    image.addAction(Actions.repeat(-1, sequenceAction));
                }
                addActor(image);
            }
        }
    }

    /**
     * Always false, so setDialog in TeachEvent never creates or shows the skip button.
     */
    public boolean isShowSkipBtn() {
        return false;
    }

    /**
     * The highest top edge of any guide_bg image from the last setData call, or 0 if there was
     * none.
     */
    public float getDialogTopY() {
        return dialogTopY;
    }
}

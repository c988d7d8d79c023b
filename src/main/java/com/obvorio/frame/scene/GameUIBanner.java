/*
 * Builds the top banner of the game screen as a scene2d group. The banner's size comes from its
 * background image, and its layout changes with the scene's mode: a level number (normal mode) or
 * a map name and author (challenge mode), a row of three stars when star mode is on, and on the
 * right either a pause button or a decorative trim. After construction, the scene calls
 * refreshStar or setLightStarNumber to show how many stars are lit, and getCurrentStarPos to get
 * the stage position of the last lit star.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.GameAnimationButton;
import com.obvorio.frame.util.StringUtils;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.leadboard.LeadBoardBean;
import com.obvorio.game.manager.TextureAtlasManager;

/**
 * 游戏顶部UI
 **/
public class GameUIBanner extends Group {

    /**
     * Lit star images, created only in star mode and left null otherwise; index i is the (i+1)-th
     * star from the left.
     */
    Image[] imgStar;//星星
    Group starGroup;
    Label.LabelStyle uiNumStyle;//当前是第几关
    Label.LabelStyle uiNameStyle;//关卡名字作者


    private GameScene gameScene;

    public GameUIBanner(GameScene gameScene) {
        this.gameScene = gameScene;
        init();
    }

    private void init() {
        uiNumStyle = new Label.LabelStyle(Frame.levelNumFont, Color.WHITE);
        uiNameStyle = new Label.LabelStyle(Frame.userMapNameFont, Color.WHITE);
        // The background is added first so it draws beneath every later actor, and its size
        // becomes the group's size.
        Image imgBg = new Image(TextureAtlasManager.getRegion("game_ui_banner"));
        this.addActor(imgBg);
        this.setWidth(imgBg.getWidth());
        this.setHeight(imgBg.getHeight());
        // Places the banner flush with the top of the game area, shifted by the screen Y offset
        // from Utilize.
        this.setPosition(0, Frame.GAME_HEIGHT - getHeight() + Utilize.getScreenY());
        gameScene.addActorByLayer(this, 1);

        // These must run after the width and height are set, because each one positions its actors
        // from getWidth and getHeight.
        initLevelInfo();
        initStarGroup();
        initTrimmingLeft();
        initTrimmingRight();
    }

    /**
     * 把当前点亮的最后一颗星星的中心位置写入vector2
     */
    public void getCurrentStarPos(Vector2 vector2) {
        // The star result is used as a count, so a result of 2 reads imgStar[1], the second star.
        int starEat = gameScene.getStarResult();
        Image star = imgStar[starEat - 1];
        if (star != null) {
            Vector2 v = new Vector2();
            // Converts the star's local origin (0,0) to stage coordinates; adding half the star's
            // size then gives its centre.
            star.localToStageCoordinates(v);
            vector2.x = v.x + star.getWidth() / 2;
            vector2.y = v.y + star.getHeight() / 2;
        }
    }

    //刷星星数量
    public void refreshStar() {
        int starNumber = gameScene.getStarResult();
        setLightStarNumber(starNumber);
    }

    /**
     * 显示关卡信息
     */
    private void initLevelInfo() {

        if (gameScene.getFromMode() == GameScene.FROM_MODE.NORMAL) {
            Label rankNum = new Label("", uiNumStyle);
            String rankStr = ElementManager.getMapIndex() + "-" + ElementManager.getLevelIndex();
            rankNum.setFontScale(1.6f);
            rankNum.setText(rankStr);
            addActor(rankNum);

            float centerX=110;
            // Measures the text at the label's 1.6 scale so that it can be centred by hand. For
            // example, a width of 80 around centreX 110 gives labelX 70.
            float strWidth= new GlyphLayout(uiNumStyle.font, rankStr).width *rankNum.getFontScaleX();
            // In star mode the number sits at x 110, left of the stars; without stars it is
            // centred on the banner.
            if(!gameScene.isStarMode){
                centerX=getWidth()/2;
            }
            float labelX=centerX-strWidth/2;
            rankNum.setPosition(labelX,getHeight()/2+22,Align.left|Align.bottom);

        } else if (gameScene.getFromMode() == GameScene.FROM_MODE.CHALLENGE) {
            LeadBoardBean bean = gameScene.getBean();
            float mapScale=1.9f;
            float authorScale=1.3f;
            String mapName = bean.getMapName();
            String authorName = "作者:" + bean.getUserName();
            Label labelMapName = new Label(mapName, uiNameStyle);
            labelMapName.setFontScale(mapScale);
            Label lableAuthor = new Label(authorName, uiNameStyle);
            lableAuthor.setFontScale(authorScale);
            addActor(labelMapName);
            addActor(lableAuthor);
            // In star mode both lines are left-aligned at x 30, and long texts are drawn smaller
            // so they do not run into the stars.
            if (gameScene.isStarMode) {//因为有星星，所以压缩一下宽度
                int mapCharLen=StringUtils.getCharLength(mapName);
                int authorCharLen=StringUtils.getCharLength(authorName);
                // Map name scale: 14 or more characters gives 1.2, 10 to 13 gives 1.5, and fewer
                // keeps 1.9. For example, a 12-character name draws at 1.5.
                if(mapCharLen>=14){
                    mapScale=1.2f;
                }else if(mapCharLen>=10){
                    mapScale=1.5f;
                }

                if(authorCharLen>=10){
                    authorScale=1.2f;
                }
                labelMapName.setFontScale(mapScale);
                lableAuthor.setFontScale(authorScale);
                labelMapName.setPosition(30, getHeight() / 2 + 20, Align.left | Align.bottom);
                lableAuthor.setPosition(30, getHeight() / 2 - 20, Align.left | Align.bottom);
            } else {
                //没有星星不用压缩宽度
                float strMapWidth= new GlyphLayout(uiNameStyle.font, mapName).width *labelMapName.getFontScaleX();
                // Without stars the default scales of 1.9 and 1.3 stay, and each line is centred
                // on the banner's width.
                float strAuhorWidth= new GlyphLayout(uiNameStyle.font, authorName).width *lableAuthor.getFontScaleX();
                float centerX=getWidth()/2;
                labelMapName.setPosition(centerX-strMapWidth/2, getHeight() / 2 + 20, Align.left | Align.bottom);
                lableAuthor.setPosition(centerX-strAuhorWidth/2, getHeight() / 2 - 20, Align.left | Align.bottom);
            }

        }
    }

    private void initStarGroup() {
        if (gameScene.isStarMode) {
            // X offsets of the three star slots inside starGroup, 90 units apart with the middle
            // slot at 0.
            float[] disStar = {-90, 0, 90};
            int starBgNumber=3;
            float scale=1;
            starGroup = new Group();
            starGroup.setHeight(getHeight());
            imgStar = new Image[3];

            for (int i = 0; i < starBgNumber; i++) {
                Image starBg = new Image(TextureAtlasManager.getRegion("gane_ui_star_dark"));
                starBg.setOrigin(Align.center);
                starBg.setScale(scale);
                starBg.setPosition(disStar[i], 0);
                starGroup.addActor(starBg);
            }

            // Lit stars are added after the dark ones at the same offsets, so each lit star draws
            // over its dark slot. All start hidden until setLightStarNumber shows them.
            for (int i = 0; i < starBgNumber; i++) {
                imgStar[i] = new Image(TextureAtlasManager.getRegion("gane_ui_star_light"));
                imgStar[i].setOrigin(Align.center);
                imgStar[i].setScale(scale);
                imgStar[i].setPosition(disStar[i], 0);
                imgStar[i].setVisible(false);
                starGroup.addActor(imgStar[i]);
            }

            starGroup.setOrigin(Align.center);
            // The group's origin is at the middle slot, so its x is shifted 35 left of the banner
            // centre.
            starGroup.setPosition(getWidth() / 2 - 35, getHeight() / 2 - 25);
            addActor(starGroup);
        }
    }

    /**
     * Shows the first number stars and hides the rest. For example, 2 lights stars 0 and 1 and
     * hides star 2. The star-mode check avoids reading imgStar, which is only built in star mode.
     */
    public void setLightStarNumber(int number) {
        if (gameScene.isStarMode) {
            for (int i = 0; i < imgStar.length; i++) {
                Image img = imgStar[i];
                if (img != null) {
                    img.setVisible(i < number);
                }
            }
        }
    }

    //左侧
    private void initTrimmingLeft() {
        // The left trim fills the space that the stars would take, so it is added only when star
        // mode is off.
        if (!gameScene.isStarMode) {
            Image imageTrimming = new Image(TextureAtlasManager.getRegion("game_ui_trim1"));
            imageTrimming.setPosition(110, getHeight() / 2 + 10, Align.center);
            addActor(imageTrimming);
        }
    }

    //右侧
    private void initTrimmingRight() {
        if (ConstParam.hasPause) {
            float posX = getWidth() - 100, posY = getHeight() / 2 - 30;
            Position position = new Position(posX, posY);
            TextureRegion region = TextureAtlasManager.getRegion("game_ui_btn_pause");
            // Clicks on the pause button go through BaseClickListener with the scene's parent and
            // the scene itself, identified by BTN_PAUSE.
            GameAnimationButton pause = new GameAnimationButton(gameScene.BTN_PAUSE, position, region);
            pause.addListener(new BaseClickListener(gameScene.getParent(), gameScene));
            addActor(pause);
        } else {
            TextureRegion region = TextureAtlasManager.getRegion("game_ui_banner_trim2");
            Image trimRight = new Image(region);
            trimRight.setPosition(getWidth() - 80, getHeight() / 2 + 20, Align.center);
            trimRight.setScale(0.9f);
            addActor(trimRight);
        }
    }
}

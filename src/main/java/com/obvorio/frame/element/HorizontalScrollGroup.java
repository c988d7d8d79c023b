/*
 * Shows a row of equal-width pages by moving the whole group horizontally, one page at a time. A
 * capture gesture listener lets pan drag the offset amountX directly and picks a page change from
 * drag distance or fling speed. When the finger lifts, curPage is updated. While no pan is active,
 * act slides amountX toward that page's offset and then snaps onto it. Every frame the group's x
 * is set to amountX.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.obvorio.frame.util.Logger;

public class HorizontalScrollGroup extends Group {

    /**
     * Only gates the per-touch reset in touchDown; pan still moves the group when this is false.
     */
    boolean scrollX = true;
    /**
     * Current horizontal offset: page 0 sits at 0 and each later page is one areaWidth further
     * negative.
     */
    float amountX;
    final Rectangle hScrollBounds = new Rectangle();
    float areaWidth, areaHeight;
    private PageChangeListener changeListener;
    /**
     * When false, pan can drag the offset past the first and last pages.
     */
    private boolean clamp = true;

    private ActorGestureListener scrollListener;

    /**
     * Base and upper speeds, in pixels per second, used by act when sliding toward the current
     * page.
     */
    private float overscrollSpeedMin = 50;
    private float overscrollSpeedMax = 200;

    private final float speedRatio = 9;

    float flingTimer;
    float flingTime = 1;

    boolean cancelTouchFocus = true;

    /**
     * Page step of -1, 0 or +1 picked during the current drag and applied on touch up.
     */
    int addPage;
    float velocityX;

    float minX;

    float dragX;
    int curPage = 0;
    float totalPage = 0;

    /**
     * initPageNum is used as given; unlike setPage, it is not clamped to the page range.
     */
    public HorizontalScrollGroup(int totalPageNum, int pageWidth, int initPageNum) {
        super();

        // Leftmost allowed offset, e.g. 3 pages of 480 give -960.
        minX = -(totalPageNum - 1) * pageWidth;
        totalPage = totalPageNum;
        this.areaWidth = pageWidth;
        curPage = initPageNum;
        amountX = getCurAmountX();
        setX(amountX);

        scrollListener = new ActorGestureListener() {
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // 第一根有效手指按下时重置速度和拖动距离
                if (pointer == 0 && button != 0) return;


                if (scrollX) {
                    velocityX = 0;
                    dragX = 0;
                    addPage = 0;
                }
            }

            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                Logger.i("dragX:" + dragX);

                dragX += deltaX;

                // Picked once per touch after 50 px of drag: dragging right (positive) steps back
                // a page, dragging left steps forward.
                if (Math.abs(dragX) > 50 && addPage == 0) {

                    addPage = -(int) Math.signum(dragX) * 1;
                }

                // The offset follows the finger and is then kept between minX and 0 if clamp is
                // on.
                amountX += deltaX;
                clamp();

                cancelTouchFocusedChild(event);
            }

            public void fling(InputEvent event, float x, float y, int button) {
                super.fling(event, x, y, button);

                // x is the horizontal fling velocity; only flings faster than 150 px/s change
                // page, a positive one going to the previous page.
                if (Math.abs(x) > 150) {
                    setPage(curPage - (int) Math.signum(x) * 1);
                    // Cleared so the page step from the drag isn't added a second time by touchUp.
                    addPage = 0;
                    flingTimer = flingTime;
                    velocityX = x;

                    Logger.i("flingTimer:" + flingTimer + ",velocityX:" + velocityX);
                    cancelTouchFocusedChild(event);
                }
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Logger.i("addPage:" + addPage);
                // With no step chosen, this keeps the current page, and act slides the group back
                // to it.
                setPage(curPage + addPage);
            }
        };

        // Capture phase lets the group see touches before its child actors.
        addCaptureListener(scrollListener);

    }


    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        // 翻页效果
        boolean panning = scrollListener.getGestureDetector().isPanning();
        if (!panning) {


            float distance;
            distance = getCurAmountX() - amountX;

            // Only the direction is kept, so the slide speed doesn't depend on how far the target
            // is.
            distance = Math.signum(distance);

            if (distance != 0) {
                // With distance 1 this is 50 + 150*1*9 = 1400 px/s; with -1 it is 50 - 1350 =
                // -1300 px/s.
                float overscrollSpeed = overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * distance * speedRatio;
                this.amountX += overscrollSpeed * deltaTime;

                // 越过目标页位置时直接对齐
                if ((getCurAmountX() - amountX) * distance < 0) {
                    scrollX(getCurAmountX());
                }
            }

        }


        setX(amountX);
    }

    /**
     * 传递滑屏事件
     *
     * @param event
     */
    private void cancelTouchFocusedChild(InputEvent event) {
        if (cancelTouchFocus) {
            Stage stage = getStage();
            // Cancels the touch for other listeners, so children stop reacting once the group is
            // scrolling.
            if (stage != null) stage.cancelTouchFocusExcept(scrollListener, this);
        }
    }

    public void setScrollX(float pixels) {
        // Always clamped to the page range, whatever the clamp flag says.
        scrollX(MathUtils.clamp(pixels, minX, 0));
    }

    protected void setPage(int page) {
        int lastPage = curPage;
        // The listener is notified even when the clamped page is unchanged, e.g. toNextPage on the
        // last page.
        curPage = (int) MathUtils.clamp(page, 0, totalPage - 1);

        if (changeListener != null) changeListener.pageChange(lastPage, curPage);

        Logger.i("curPage:" + curPage);

    }

    public int getCurPage() {
        return curPage;
    }

    public void toNextPage() {
        setPage(curPage + 1);
    }

    public void toLastPage() {
        setPage(curPage - 1);
    }

    protected float getCurAmountX() {
        return -curPage * areaWidth;
    }

    /**
     * 滚动到哪里
     *
     * @param pixelsX
     */
    protected void scrollX(float pixelsX) {
        this.amountX = pixelsX;


    }

    void clamp() {
        if (!clamp) return;
        scrollX(MathUtils.clamp(amountX, minX, 0));
    }

    public void setPageChangeListener(PageChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public static interface PageChangeListener {
        public void pageChange(int lastPage, int curPage);
    }

    public boolean isScrolling() {
        // True until act has snapped amountX exactly onto the current page's offset.
        return getCurAmountX() != amountX;
    }
}

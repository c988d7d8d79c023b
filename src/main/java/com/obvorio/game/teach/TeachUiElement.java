/*
 * Holds one UI piece of a tutorial step, read from a ui XML element: its type string, image name,
 * message text, position, size and animation flag. toBean reads different attributes by type. The
 * msg type takes content. image, indexImage, light and light_arrow take name, optional w and h,
 * and playAnimation. mask, arrow and unknown types read nothing extra. x and y are parsed for
 * every type.
 */
package com.obvorio.game.teach;

import org.w3c.dom.Element;

/**
 * 教学的ui配置参数
 */
public class TeachUiElement {

    public static final String TYPE_MSG = "msg";// 消息说明类型
    public static final String TYPE_IMAGE = "image";// 图像类型
    public static final String TYPE_INDEX_IMAGE = "indexImage";// 可修改下标的图像
    public static final String TYPE_MASK = "mask";// 遮罩类型
    public static final String TYPE_LIGHT = "light";// 高亮类型
    public static final String TYPE_LIGHT_ARROW = "light_arrow";// 高亮并带动画箭头
    public static final String TYPE_ARROW = "arrow";// 动画箭头

    /** UI类型 */
    private String type;

    /** 图片名称 */
    private String imageName;

    /** 信息 */
    private String msgContent;

    /**
     * -1 stands for "not given". w and h keep it when their attributes are empty, and x and y are
     * always overwritten by toBean.
     */
    private int x = -1;
    private int y = -1;

    private int w = -1;
    private int h = -1;

    /** 播放动画 */
    private boolean playAnimation;
    
    /**
     * For example, a ui element with type="image" name="hand" x="100" y="200" playAnimation="true"
     * gives imageName "hand", x 100, y 200, w and h -1, and playAnimation true.
     */
    public static TeachUiElement toBean(Element element) {
        TeachUiElement uiElement = new TeachUiElement();
        String type = element.getAttribute("type");
        uiElement.setType(type);
        String x, y;
        // DOM getAttribute returns "" for an absent attribute, so a missing type falls through
        // every branch and only x and y are read.
        if (type.equals(TYPE_MSG)) {
            String content = element.getAttribute("content");
            uiElement.setMsgContent(content);
        } else if (type.equals(TYPE_IMAGE) || type.equals(TYPE_INDEX_IMAGE)
                || type.equals(TYPE_LIGHT) || type.equals(TYPE_LIGHT_ARROW)) {
            String name = element.getAttribute("name");
            uiElement.setImageName(name);
            
            String w = element.getAttribute("w");
            if (w != null && w.length() > 0) {
                uiElement.setW(Integer.parseInt(w));
            }
            String h = element.getAttribute("h");
            if (h != null && h.length() > 0) {
                uiElement.setH(Integer.parseInt(h));
            }
            String playAnimation = element.getAttribute("playAnimation");
            // Only the exact lowercase "true" turns animation on.
            if (playAnimation != null && playAnimation.equals("true")) {
                uiElement.setPlayAnimation(true);
            } else {
                uiElement.setPlayAnimation(false);
            }
        } else if (type.equals(TYPE_MASK)) {

        } else if (type.equals(TYPE_ARROW)) {

        }
        // Required for all types: an absent or non-integer x or y makes parseInt throw
        // NumberFormatException, which ends TeachFactory's parsing of the whole file.
        x = element.getAttribute("x");
        y = element.getAttribute("y");
        uiElement.setX(Integer.parseInt(x));
        uiElement.setY(Integer.parseInt(y));

        return uiElement;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public boolean isPlayAnimation() {
        return playAnimation;
    }

    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

}

/*
 * Holds one tutorial step: its mask type, the UI elements TeachDialog draws for it, and a tip
 * flag. isInRect decides whether a given board cell passes the step's restriction. TeachImage is a
 * small holder for a name and a position, created through newTeachImage.
 */
package com.obvorio.game.teach;

public class TeachElement {
    TeachEvent.TeachType type;
    private TeachUiElement[] uiElements;
    private boolean isTip=false;

    public TeachEvent.TeachType getType() {
        return type;
    }
    public void setType(TeachEvent.TeachType type) {
        this.type = type;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    /**
     * A step that is not rectMask, or that has no UI elements, accepts every cell. A rectMask step
     * accepts only a cell matching some mask element; a mask at (2,3) accepts only rectX 2 with
     * rectY 3.
     */
    public boolean isInRect(int rectX, int rectY) {
        if (!type.equals(TeachEvent.TeachType.rectMask) || uiElements == null) {
            return true;
        } else {
            for (TeachUiElement uiElement : uiElements) {
                if (uiElement.getType().equals("mask")) {
                    if (uiElement.getX() == rectX && uiElement.getY() == rectY) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void setUiElements(TeachUiElement[] uiElements) {
        this.uiElements = uiElements;
    }

    public TeachUiElement[] getUiElements() {
        return uiElements;
    }

    public TeachImage newTeachImage(){
        return new TeachImage();
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing TeachElement and is
     * created through newTeachImage.
     */
    class TeachImage {
        String name;
        float x;
        float y;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}

/*
 * A background button with one text label. The label is centred once when the button is built, and
 * the group's colour is copied onto the label and background every frame.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvorio.frame.element.Position;

public class GameAnimationTextButton extends GameAnimationButton {

	Label textLabel;

	public GameAnimationTextButton(int id, Position pos, String textStr, Label.LabelStyle ls, TextureRegion bg) {
		this(id, pos, textStr, ls, bg, 1);
	}

	public GameAnimationTextButton(int id, Position pos, String textStr, Label.LabelStyle ls, TextureRegion bg, float scale) {
		super(id, pos, bg);

		textLabel = new Label(textStr, ls);
		textLabel.setFontScale(scale);
		// Added last, so the label draws above the background.
		this.addActor(textLabel);

		//先计算高度
		float textHeight = new GlyphLayout(ls.font, textStr).height * textLabel.getFontScaleY();
		//文字在按钮内居中放置
		textLabel.setPosition((this.getWidth() - textLabel.getPrefWidth()) / 2, (this.getHeight() - textHeight) / 2);
	}

	/**
	 * Only the text changes; the position set in the constructor is kept, so longer text is no
	 * longer centred.
	 */
	public void setText(String str) {
		textLabel.setText(str);
	}

	/**
	 * 每次需要看下颜色变了没，变了就同步到文字和背景
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (this.textLabel.getColor() != this.getColor()) {
			this.textLabel.setColor(this.getColor());
		}
		if (this.bg.getColor() != this.getColor()) {
			this.bg.setColor(this.getColor());
		}
	}
}

/*
 * A scene2d group that shows a private copy of a background image and sizes itself to it. It
 * places itself from a Position, with its origin at the centre. Swapping the background through
 * setBg or setBackground keeps the centre where it was; reset then re-syncs the size and origin.
 * Each frame, act pushes the group's colour onto the background so fades and tints reach it. The
 * nested TextButton adds a label above the background.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.util.Utilize;

public class GameAnimationButton extends Group {

	/**
	 * The background child; setBackground replaces this reference, so always read it through the
	 * field rather than caching it.
	 */
	Image bg;

	public GameAnimationButton(int id, Position pos, TextureRegion bg) {
		this(id, pos, new Image(bg));
	}

	public GameAnimationButton(int id, Position pos, Image bg) {
		this.setName(String.valueOf(id));
		// A scene2d actor has only one parent, so adding the caller's Image directly would pull it
		// out of any group it already belongs to.
		this.bg = copyImage(bg);
		this.addActor(this.bg);

		setWidth(this.bg.getWidth());
		setHeight(this.bg.getHeight());
		// A centred origin makes scale and rotation actions pivot around the middle of the button.
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		// This must run after the size is set, because Utilize.getPosition uses the width and
		// height.
		setButtonPosition(pos);
	}

	public void setButtonPosition(Position pos) {
		Vector2 v = Utilize.getPosition(pos, this.getWidth(), this.getHeight());
		this.setPosition(v.x, v.y);
	}

	/**
	 * Example: group at (100,50) sized 80x40 with a new 60x30 region gives x=100+40-30=110 and
	 * y=50+20-15=55, so the centre stays at (140,70); region sizes are ints, so odd halves
	 * truncate.
	 */
	public void setBg(TextureRegion bg) {
		// 如果长宽变了，中心不变
		this.setPosition(this.getX() + this.getWidth() / 2
				- bg.getRegionWidth() / 2, this.getY() + this.getHeight() / 2
				- bg.getRegionHeight() / 2);
		// The existing Image is reused, so its place among the children is unchanged.
		this.bg.setDrawable(new TextureRegionDrawable(bg));
		this.bg.setWidth(bg.getRegionWidth());
		this.bg.setHeight(bg.getRegionHeight());

		// The repositioning above used the old group size, so reset must come after it.
		this.reset();
	}

	private void reset() {
		setWidth(this.bg.getWidth());
		setHeight(this.bg.getHeight());
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
	}

	public void setBackground(Image bg) {
		// 如果长宽变了，中心不变
		this.setPosition(this.getX() + this.getWidth() / 2
				- bg.getWidth() / 2, this.getY() + this.getHeight() / 2
				- bg.getHeight() / 2);

		Image old_bg = this.bg;
		Image new_bg = copyImage(bg);
		// The copy takes the old image's slot in the child order, so labels or content added after
		// it still draw on top.
		this.bg = (Image)this.exchangeActor(old_bg, new_bg);
		
		this.reset();
	}

	/**
	 * nActor is inserted right after actor before actor is removed, so it takes actor's draw
	 * position; nActor is returned.
	 */
	protected Actor exchangeActor(Actor actor, Actor nActor) {
		this.addActorAfter(actor, nActor);
		this.removeActor(actor);
		return nActor;
	}

	/**
	 * 复制一个新的Image，避开共用同一个引用的问题
	 */
	private Image copyImage(Image image) {
		Image result = new Image();
		result.setDrawable(image.getDrawable());

		// 居中对齐
		result.setAlign(1);
		// Stretch makes the drawable fill the size set on the next line, whatever its own minimum
		// size.
		result.setScaling(Scaling.stretch);
		result.setSize(image.getWidth(), image.getHeight());
		return result;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	/**
	 * 因为setBackground会替换bg，所以每次需要看下颜色变了没，变了就设置
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// Comparison is by reference, so any group Color object other than the image's own
		// triggers a copy of its values.
		if (this.bg.getColor() != this.getColor()) {
			this.bg.setColor(this.getColor());
		}
	}

	public static class TextButton extends GameAnimationButton {

		Label label;

		public TextButton(int id, Position pos, Image bg) {
			super(id, pos, bg);
		}

		public TextButton(int id, Position pos, TextureRegion bg) {
			super(id, pos, bg);
		}

		/**
		 * Centers a new label using half the scaled text height; it replaces the label of an earlier
		 * call.
		 */
		public void setText(String str, Label.LabelStyle style, float scaling) {
			// The old label is removed by reference; a null label means this is the first call.
			if (label != null) {
				removeActor(label);
			}
			label = new Label(str, style);
			label.setFontScale(scaling);
			//先计算高度
			GlyphLayout bounds = new GlyphLayout(style.font, str);
			// Example: glyph height 20 at font scale 1.5 gives fontHeight 15, which is half of the
			// scaled height 30.
			float fontHeight = bounds.height / 2 * label.getFontScaleY();
			//宽度也取一下
			float fontWidth = bounds.width * label.getFontScaleX();
			//文字在按钮内居中放置
			label.setPosition((this.getWidth() - fontWidth) / 2, (this.getHeight() - fontHeight) / 2);
			// Inserting right after bg puts the text above the background but below any later
			// children.
			this.addActorAfter(bg, label);
		}

	}
}

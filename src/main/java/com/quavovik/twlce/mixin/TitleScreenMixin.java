/*
 * Extends the title screen with a "Tutorial Worlds" button added at the end of init, then re-lays
 * the main button column at the end of every tick. Layout collects centered, full-width, 20-pixel
 * buttons sorted by Y and treats the third one as the realms row. It inserts the tutorial row
 * directly after that row and shifts the whole column up in row steps so the last row stays above
 * lower widgets. Small widgets that then overlap the column are moved beside the realms row. The
 * two unique fields carry the tutorial button and the cached realms button between init and the
 * per-tick passes; layout does nothing until init has created the button.
 */
package com.quavovik.twlce.mixin;

import com.quavovik.twlce.config.TutorialWorldsClientConfig;
import com.quavovik.twlce.screen.TutorialWorldsDisclaimerScreen;
import com.quavovik.twlce.screen.TutorialWorldsScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
	private static final int TWLCE_BUTTON_WIDTH = 200;
	private static final int TWLCE_BUTTON_HEIGHT = 20;
	private static final int TWLCE_SPLIT_BUTTON_GAP = 4;
	/**
	 * 24-pixel pitch between consecutive column rows.
	 */
	private static final int TWLCE_ROW_STRIDE = TWLCE_BUTTON_HEIGHT + TWLCE_SPLIT_BUTTON_GAP;
	private static final int TWLCE_SIDE_PADDING = 8;

	@Unique
	private Button twlce$tutorialButton;

	@Unique
	private AbstractWidget twlce$realmsButton;

	protected TitleScreenMixin(Component component) {
		super(component);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void twlce$addTutorialWorldsButton(CallbackInfo ci) {
		// In demo mode, or with no client, no button is created, so the tick hook also stays inert
		// because the field remains null.
		if (this.minecraft == null || this.minecraft.isDemo()) {
			return;
		}

		// The disclaimer flag is read on each click, not at init, so accepting the disclaimer
		// takes effect without rebuilding the title screen.
		this.twlce$tutorialButton = Button.builder(Component.literal("Tutorial Worlds"), button -> {
				TitleScreen titleScreen = (TitleScreen) (Object) this;

				if (TutorialWorldsClientConfig.hasAcceptedDisclaimer()) {
					this.minecraft.setScreen(new TutorialWorldsScreen(titleScreen));
				} else {
					this.minecraft.setScreen(new TutorialWorldsDisclaimerScreen(titleScreen));
				}
			})
			.bounds(this.width / 2 - TWLCE_BUTTON_WIDTH / 2, this.height / 4 + 48, TWLCE_BUTTON_WIDTH, TWLCE_BUTTON_HEIGHT)
			.build();

		this.addRenderableWidget(this.twlce$tutorialButton);

		this.twlce$layoutMainMenuButtons();
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void twlce$keepTutorialWorldsButtonAligned(CallbackInfo ci) {
		this.twlce$layoutMainMenuButtons();
	}

	@Unique
	private void twlce$layoutMainMenuButtons() {
		if (this.twlce$tutorialButton == null) {
			return;
		}

		List<AbstractWidget> mainColumnButtons = this.twlce$findMainColumnButtons();
		// Without at least three column buttons, no realms row can be identified, so the tutorial
		// button is hidden, disabled and the cache cleared.
		if (mainColumnButtons.size() < 3) {
			this.twlce$realmsButton = null;
			this.twlce$tutorialButton.visible = false;
			this.twlce$tutorialButton.active = false;
			return;
		}

		// Because the list is sorted by Y, this is the third button from the top.
		AbstractWidget realmsButton = mainColumnButtons.get(2);
		this.twlce$realmsButton = realmsButton;

		int colX = this.width / 2 - TWLCE_BUTTON_WIDTH / 2;
		int startY = this.twlce$computeMainColumnStartY(mainColumnButtons);
		int y = startY;

		// The first three buttons keep their top-down order; the tutorial button then takes the
		// fourth row and any further buttons shift down one row.
		for (int index = 0; index < 3; index++) {
			this.twlce$setMainColumnBounds(mainColumnButtons.get(index), colX, y);
			y += TWLCE_ROW_STRIDE;
		}

		this.twlce$setMainColumnBounds(this.twlce$tutorialButton, colX, y);
		// Visibility follows the realms button, so hiding that row also hides the tutorial row.
		this.twlce$tutorialButton.visible = realmsButton.visible;
		this.twlce$tutorialButton.active = true;
		y += TWLCE_ROW_STRIDE;

		for (int index = 3; index < mainColumnButtons.size(); index++) {
			this.twlce$setMainColumnBounds(mainColumnButtons.get(index), colX, y);
			y += TWLCE_ROW_STRIDE;
		}

		// The column rectangle runs from the start row to the lower of the realms bottom and the
		// last row's bottom (y minus the gap). Displaced widgets go 4 pixels right of the column
		// at the realms row's height.
		this.twlce$moveOverlappingAccessoryWidgets(
			colX,
			startY,
			colX + TWLCE_BUTTON_WIDTH,
			Math.max(realmsButton.getY() + realmsButton.getHeight(), y - TWLCE_SPLIT_BUTTON_GAP),
			colX + TWLCE_BUTTON_WIDTH + TWLCE_SPLIT_BUTTON_GAP,
			realmsButton.getY()
		);
	}

	@Unique
	private int twlce$computeMainColumnStartY(List<AbstractWidget> mainColumnButtons) {
		AbstractWidget first = mainColumnButtons.get(0);
		int originalStartY = first.getY();
		// the column gains one extra row for the tutorial button
		int originalEndY = originalStartY + (mainColumnButtons.size() + 1 - 1) * TWLCE_ROW_STRIDE;
		int maxLastRowY = this.twlce$findMaxMainColumnLastRowY(mainColumnButtons);
		int extraHeight = Math.max(0, originalEndY - maxLastRowY);
		int rowsToShift = (extraHeight + TWLCE_ROW_STRIDE - 1) / TWLCE_ROW_STRIDE;
		int shiftedStartY = originalStartY - rowsToShift * TWLCE_ROW_STRIDE;

		return clamp(shiftedStartY, TWLCE_SIDE_PADDING, Math.max(TWLCE_SIDE_PADDING, maxLastRowY));
	}

	@Unique
	private int twlce$findMaxMainColumnLastRowY(List<AbstractWidget> mainColumnButtons) {
		int lastRowY = this.height - TWLCE_SIDE_PADDING - TWLCE_BUTTON_HEIGHT;
		int highestLowerWidgetY = Integer.MAX_VALUE;
		int lowerWidgetsTop = this.height / 4 + 120;

		for (GuiEventListener target : this.children()) {
			if (!(target instanceof AbstractWidget widget)
				|| widget == this.twlce$tutorialButton
				|| mainColumnButtons.contains(widget)
				|| !widget.visible
				|| widget.getY() < lowerWidgetsTop
				|| widget.getHeight() > 32) {
				continue;
			}

			highestLowerWidgetY = Math.min(highestLowerWidgetY, widget.getY());
		}

		if (highestLowerWidgetY == Integer.MAX_VALUE) {
			return lastRowY;
		}

		return Math.max(TWLCE_SIDE_PADDING, highestLowerWidgetY - TWLCE_SPLIT_BUTTON_GAP - TWLCE_BUTTON_HEIGHT);
	}

	@Unique
	private AbstractWidget twlce$findRealmsButton() {
		if (this.twlce$realmsButton != null && this.children().contains(this.twlce$realmsButton)) {
			return this.twlce$realmsButton;
		}

		List<AbstractWidget> mainColumnButtons = this.twlce$findMainColumnButtons();
		if (mainColumnButtons.size() >= 3) {
			this.twlce$realmsButton = mainColumnButtons.get(2);
		}

		return this.twlce$realmsButton;
	}

	@Unique
	private List<AbstractWidget> twlce$findMainColumnButtons() {
		int colCenter = this.width / 2;
		int colX = colCenter - TWLCE_BUTTON_WIDTH / 2;
		List<AbstractWidget> mainColumnButtons = new ArrayList<>();

		for (GuiEventListener target : this.children()) {
			if (!(target instanceof AbstractWidget widget)
				|| widget == this.twlce$tutorialButton
				|| !this.twlce$isMainColumnButton(widget, colX)) {
				continue;
			}

			mainColumnButtons.add(widget);
		}

		// ArrayList.sort is stable, so buttons at equal Y keep their order in the children list.
		mainColumnButtons.sort(Comparator.comparingInt(AbstractWidget::getY));
		return mainColumnButtons;
	}

	@Unique
	private void twlce$setMainColumnBounds(AbstractWidget widget, int x, int y) {
		widget.setX(x);
		widget.setY(y);
		widget.setWidth(TWLCE_BUTTON_WIDTH);
		widget.setHeight(TWLCE_BUTTON_HEIGHT);
	}

	@Unique
	private void twlce$moveOverlappingAccessoryWidgets(int tutorialLeft, int tutorialTop, int tutorialRight, int tutorialBottom, int fallbackX, int fallbackY) {
		for (GuiEventListener target : this.children()) {
			if (!(target instanceof AbstractWidget widget) || widget == this.twlce$realmsButton || widget == this.twlce$tutorialButton) {
				continue;
			}

			// Only widgets at most 48 pixels in both dimensions are moved; full-width column
			// buttons are skipped by this test.
			if (widget.getWidth() > 48 || widget.getHeight() > 48) {
				continue;
			}

			// The column rectangle is padded by 8 pixels above and below, so widgets just touching
			// the column are also moved.
			if (!twlce$rectsOverlap(widget.getX(), widget.getY(), widget.getX() + widget.getWidth(), widget.getY() + widget.getHeight(), tutorialLeft, tutorialTop - TWLCE_SIDE_PADDING, tutorialRight, tutorialBottom + TWLCE_SIDE_PADDING)) {
				continue;
			}

			int leftX = tutorialLeft - widget.getWidth() - TWLCE_SPLIT_BUTTON_GAP;
			int rightX = fallbackX;

			// The right side is tried first, then the left with a 4-pixel gap, then a clamp into
			// the padded screen. At width 854 the fallback x is 531, and a 20-pixel icon fits
			// because 531 + 20 + 8 = 559 ≤ 854.
			if (rightX + widget.getWidth() + TWLCE_SIDE_PADDING <= this.width) {
				widget.setX(rightX);
			} else if (leftX >= TWLCE_SIDE_PADDING) {
				widget.setX(leftX);
			} else {
				widget.setX(Math.max(TWLCE_SIDE_PADDING, Math.min(fallbackX, this.width - widget.getWidth() - TWLCE_SIDE_PADDING)));
			}

			widget.setY(clamp(fallbackY, TWLCE_SIDE_PADDING, Math.max(TWLCE_SIDE_PADDING, this.height - widget.getHeight() - TWLCE_SIDE_PADDING)));
		}
	}

	@Unique
	private static boolean twlce$rectsOverlap(int leftA, int topA, int rightA, int bottomA, int leftB, int topB, int rightB, int bottomB) {
		return leftA < rightB && rightA > leftB && topA < bottomB && bottomA > topB;
	}

	@Unique
	private boolean twlce$isMainColumnButton(AbstractWidget widget, int colX) {
		// A button matches when its left edge is within 8 pixels of the column's left or its
		// center is within 8 pixels of the screen center, its width is 198 to 202, and its height
		// is exactly 20.
		int widgetCenterX = widget.getX() + widget.getWidth() / 2;

		return (Math.abs(widget.getX() - colX) <= 8 || Math.abs(widgetCenterX - this.width / 2) <= 8)
			&& Math.abs(widget.getWidth() - TWLCE_BUTTON_WIDTH) <= 2
			&& widget.getHeight() == TWLCE_BUTTON_HEIGHT;
	}

	@Unique
	private static int clamp(int value, int minimum, int maximum) {
		return Math.max(minimum, Math.min(maximum, value));
	}
}

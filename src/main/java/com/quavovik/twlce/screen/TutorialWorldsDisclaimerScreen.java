/*
 * Shows a disclaimer over a parent screen before tutorial worlds can be opened. Agreeing stores
 * acceptance in the client config and opens TutorialWorldsScreen with the same parent. Declining
 * or closing returns straight to the parent. Rendering darkens the background, draws the title and
 * wraps each disclaimer paragraph to a centered column.
 */
package com.quavovik.twlce.screen;

import com.quavovik.twlce.config.TutorialWorldsClientConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class TutorialWorldsDisclaimerScreen extends Screen {
	private static final List<Component> DISCLAIMER = List.of(
		Component.literal("These tutorial world maps are based on Minecraft Legacy Console Edition tutorial worlds."),
		Component.literal("Minecraft, Mojang, Microsoft, and the tutorial world maps are owned by Mojang/Microsoft."),
		Component.literal("This is an unofficial fan-made mod and is not affiliated with or endorsed by Mojang or Microsoft."),
		Component.literal("By continuing, you confirm that you understand the maps may be copyrighted and are provided only as legacy/nostalgia content.")
	);
	/**
	 * Screen restored on decline or close, and handed on to TutorialWorldsScreen after agreeing.
	 */
	private final Screen parent;

	public TutorialWorldsDisclaimerScreen(Screen parent) {
		super(Component.literal("Tutorial Worlds"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// Buttons of width 150 sit 4 px either side of center; on width 400, "I Agree" spans x 46
		// to 196 and "I Do Not Agree" spans 204 to 354.
		int buttonWidth = 150;
		int y = this.height - 52;
		this.addRenderableWidget(Button.builder(Component.literal("I Agree"), button -> {
			// Acceptance is saved before switching screens so the choice is recorded even though
			// this screen is replaced.
			TutorialWorldsClientConfig.setAcceptedDisclaimer(true);
			this.minecraft.setScreen(new TutorialWorldsScreen(this.parent));
		}).bounds(this.width / 2 - buttonWidth - 4, y, buttonWidth, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("I Do Not Agree"), button -> this.minecraft.setScreen(this.parent))
			.bounds(this.width / 2 + 4, y, buttonWidth, 20)
			.build());
	}

	@Override
	public void onClose() {
		this.minecraft.setScreen(this.parent);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The overlay is filled before super draws the widgets, so the buttons appear on top of
		// it.
		guiGraphics.fill(0, 0, this.width, this.height, 0x66000000);
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		this.drawCenteredTextWithShadow(guiGraphics, this.title, this.width / 2, 24, 0xFFFFFFFF);

		int textY = 58;
		// Column is capped at 420 px with 20 px side margins; on width 300, textWidth is 260 and x
		// is 20.
		int textWidth = Math.min(420, this.width - 40);
		int x = this.width / 2 - textWidth / 2;

		for (Component line : DISCLAIMER) {
			// Each wrapped line advances 11 px, and each paragraph adds 8 px more after its last
			// line.
			for (FormattedCharSequence wrapped : this.font.split(line, textWidth)) {
				guiGraphics.text(this.font, wrapped, x, textY, 0xFFDADADA, true);
				textY += 11;
			}
			textY += 8;
		}
	}

	/**
	 * Centers by shifting left by half the rendered text width, integer-divided.
	 */
	private void drawCenteredTextWithShadow(GuiGraphicsExtractor guiGraphics, Component text, int centerX, int y, int color) {
		guiGraphics.text(this.font, text, centerX - this.font.width(text) / 2, y, color, true);
	}
}

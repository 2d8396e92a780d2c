// Stand-in for Minecraft's title screen with the vanilla buttons: Singleplayer, Multiplayer and
// Minecraft Realms in a 200 px column from height / 4 + 48, 24 px apart; Options... and Quit Game
// (98 px) 84 px below the column top, with the 20 px Language and Accessibility buttons beside them.
// Its buttons lead nowhere in the stand-in.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.literal("Title Screen"));
	}

	@Override
	protected void init() {
		int x = this.width / 2 - 100;
		int y = this.height / 4 + 48;
		this.addRenderableWidget(Button.builder(Component.literal("Singleplayer"), button -> { }).bounds(x, y, 200, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Multiplayer"), button -> { }).bounds(x, y + 24, 200, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Minecraft Realms"), button -> { }).bounds(x, y + 48, 200, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Options..."), button -> { }).bounds(x, y + 84, 98, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> { }).bounds(x + 102, y + 84, 98, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Language"), button -> { }).bounds(x - 24, y + 84, 20, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Accessibility"), button -> { }).bounds(x + 204, y + 84, 20, 20).build());
	}

	@Override
	public void tick() {
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}

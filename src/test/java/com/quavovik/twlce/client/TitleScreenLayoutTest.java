/*
 * Calls the layout helper directly on a 427x480 title screen with a 120 px wide button. It checks
 * where the helper puts the button, where Realms moves, and that no two widgets overlap
 * afterwards.
 */
package com.quavovik.twlce.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quavovik.twlce.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class TitleScreenLayoutTest extends TestGame.WithGameDir {
	@Test
	void buttonTakesTheRowBelowMultiplayerAndRealmsMovesToTheNextFreeRow() {
		Minecraft minecraft = new Minecraft(this.gameDir, false);
		minecraft.setScreen(new TitleScreen());
		minecraft.screen.resize(427, 480);
		// The helper must overwrite these bounds: the expected x 113 is 427 / 2 - 200 / 2 in
		// integer division, which is also Realms' x.
		Button tutorial = Button.builder(Component.literal("Tutorial Worlds"), button -> { }).bounds(0, 0, 120, 20).build();

		TitleScreenLayout.placeTutorialButton(minecraft.screen.children(), tutorial, 427, 480);

		// Multiplayer is at 480 / 4 + 48 + 24 = 192; rows 240 and 264 touch the Options/Quit row at 252.
		AbstractWidget realms = TitleScreenEventsTest.widget(minecraft.screen, "Minecraft Realms");
		assertEquals(List.of(113, 216, 200), List.of(tutorial.getX(), tutorial.getY(), tutorial.getWidth()));
		assertEquals(List.of(113, 288), List.of(realms.getX(), realms.getY()));
		List<AbstractWidget> widgets = new ArrayList<>(minecraft.screen.children().stream().map(AbstractWidget.class::cast).toList());
		// The button is added by hand so that it is checked against every child too.
		widgets.add(tutorial);
		for (AbstractWidget first : widgets) {
			for (AbstractWidget second : widgets) {
				// The comparisons are strict, so shared edges are allowed: a widget ending at y
				// 236 may meet one starting at 236. Identity keeps a widget from matching itself.
				assertFalse(first != second
					&& first.getX() < second.getX() + second.getWidth() && second.getX() < first.getX() + first.getWidth()
					&& first.getY() < second.getY() + second.getHeight() && second.getY() < first.getY() + first.getHeight(),
					first.getMessage().getString() + " overlaps " + second.getMessage().getString());
			}
		}
	}
}

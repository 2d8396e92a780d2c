/*
 * Builds the game and screens in this JVM and calls the init handler directly. It then checks by
 * label which widgets the handler adds and where, and clicks the added button to follow the screen
 * changes. Each test gets its own temporary game folder, so acceptance starts false.
 */
package com.quavovik.twlce.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.quavovik.twlce.TestGame;
import com.quavovik.twlce.config.TutorialWorldsClientConfig;
import com.quavovik.twlce.screen.TutorialWorldsDisclaimerScreen;
import com.quavovik.twlce.screen.TutorialWorldsScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraftforge.client.event.ScreenEvent;

import org.junit.jupiter.api.Test;

/** Posts ScreenEvent.Init.Post for an initialised stand-in title screen, as Forge does. */
class TitleScreenEventsTest extends TestGame.WithGameDir {
	@Test
	void addsTheTranslatedButtonInTheThirdSlotAndOpensTheDisclaimerUntilAccepted() {
		Minecraft minecraft = new Minecraft(this.gameDir, false);
		TitleScreen titleScreen = new TitleScreen();
		minecraft.setScreen(titleScreen);

		TitleScreenEvents.onTitleScreenInit(new ScreenEvent.Init.Post(titleScreen));

		// A 240 px high screen starts the column at max(72, min(240 / 4 + 48, 240 - 160)) = 80.
		assertEquals(List.of(80, 104, 128, 152), ys(titleScreen, "Singleplayer", "Multiplayer", "Tutorial Worlds", "Minecraft Realms"));
		// The Options, Quit, Language and Accessibility row must stay at 188, clear of Realms,
		// which now ends at 152 + 20 = 172.
		assertEquals(List.of(188, 188, 188, 188), ys(titleScreen, "Options...", "Quit Game", "Language", "Accessibility"));
		AbstractWidget tutorial = widget(titleScreen, "Tutorial Worlds");
		// Button 0 one pixel inside the button's top-left corner, so the hit test lands on it.
		MouseButtonEvent click = new MouseButtonEvent(tutorial.getX() + 1, tutorial.getY() + 1, 0);
		titleScreen.mouseClicked(click, false);
		assertInstanceOf(TutorialWorldsDisclaimerScreen.class, minecraft.screen);
		// The second click goes to the same title screen object, which reads the file again and
		// now opens the worlds list directly.
		TutorialWorldsClientConfig.setAcceptedDisclaimer(true);
		titleScreen.mouseClicked(click, false);
		assertInstanceOf(TutorialWorldsScreen.class, minecraft.screen);
	}

	@Test
	void addsNothingInDemoModeOrToOtherScreens() {
		TitleScreen titleScreen = new TitleScreen();
		new Minecraft(this.gameDir, true).setScreen(titleScreen);
		TitleScreenEvents.onTitleScreenInit(new ScreenEvent.Init.Post(titleScreen));
		// Seven is the title screen's own widget count, while the first test finds an eighth,
		// Tutorial Worlds, so in demo mode nothing is added.
		assertEquals(7, titleScreen.children().size());

		Screen disclaimer = new TutorialWorldsDisclaimerScreen(titleScreen);
		new Minecraft(this.gameDir, false).setScreen(disclaimer);
		TitleScreenEvents.onTitleScreenInit(new ScreenEvent.Init.Post(disclaimer));
		assertEquals(2, disclaimer.children().size());
	}

	/**
	 * Every child is cast, so a non-widget child throws, and a missing label throws from
	 * orElseThrow. It is package-private so the layout test can reuse it.
	 */
	static AbstractWidget widget(Screen screen, String label) {
		return screen.children().stream()
			.map(AbstractWidget.class::cast)
			.filter(widget -> widget.getMessage().getString().equals(label))
			.findFirst()
			.orElseThrow();
	}

	private static List<Integer> ys(Screen screen, String... labels) {
		return List.of(labels).stream().map(label -> widget(screen, label).getY()).toList();
	}
}

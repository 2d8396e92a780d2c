/*
 * Places a tutorial button in the centered main column of a screen's widget list. The target row
 * is one row below a button labelled "multiplayer", or a screen-height fallback when no such
 * button exists. A button labelled "realms" that would collide with that row is pushed down first.
 * The tutorial button then takes the nearest free 24-pixel row, and any overlap that remains is
 * logged once per distinct key through a static set shared by all calls.
 */
package com.quavovik.twlce.client;

import com.quavovik.twlce.TutorialWorldsLegacyConsoleEditionClient;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;

public final class TitleScreenLayout {
	public static final int BUTTON_WIDTH = 200;
	public static final int BUTTON_HEIGHT = 20;

	/**
	 * Row pitch: a 20-pixel button plus a 4-pixel gap. Both the preferred-row math and the
	 * free-row scans step by this amount.
	 */
	private static final int BUTTON_SPACING = 24;
	private static final int SCREEN_PADDING = 4;
	/**
	 * Remembers every overlap already logged so repeated layout passes do not repeat the debug
	 * line; nothing here removes entries.
	 */
	private static final Set<String> LOGGED_OVERLAPS = new HashSet<>();

	private TitleScreenLayout() {
	}

	/**
	 * The realms button is moved before the tutorial row is searched, so the second search sees
	 * the realms button at its new position as occupied.
	 */
	public static void placeTutorialButton(List<? extends GuiEventListener> children, Button tutorialButton, int screenWidth, int screenHeight) {
		if (tutorialButton == null) {
			return;
		}

		// Width shrinks to fit narrow screens but never below 80. At width 150 it gives min(200,
		// max(80, 142)) = 142 and left = max(4, 4) = 4; at width 854 it gives 200 and left 327.
		int buttonWidth = Math.min(BUTTON_WIDTH, Math.max(80, screenWidth - (SCREEN_PADDING * 2)));
		int left = Math.max(SCREEN_PADDING, (screenWidth - buttonWidth) / 2);
		int preferredY = preferredTutorialY(children, left, buttonWidth, screenHeight);
		AbstractWidget realmsButton = findVanillaRealmsButton(children, tutorialButton, left, buttonWidth);
		Rect preferredRect = new Rect(left, preferredY, left + buttonWidth, preferredY + BUTTON_HEIGHT);
		Rect realmsRect = realmsButton == null ? null : Rect.of(realmsButton);

		if (realmsRect != null && preferredRect.overlaps(realmsRect)) {
			// Looks for a free row at least one spacing below the preferred row, ignoring both
			// buttons being arranged; -1 or an unchanged Y leaves the realms button where it is.
			int realmsY = findFreeY(children, left, preferredY + BUTTON_SPACING, buttonWidth, screenHeight, Set.of(tutorialButton, realmsButton));
			if (realmsY >= 0 && realmsY != realmsButton.getY()) {
				realmsButton.setX(left);
				realmsButton.setY(realmsY);
			}
		}

		// Only the tutorial button is ignored here, so a relocated realms button blocks its old
		// row.
		int tutorialY = findFreeY(children, left, preferredY, buttonWidth, screenHeight, Set.of(tutorialButton));
		if (tutorialY < 0) {
			// When no row is free, the preferred row is used even though it overlaps, clamped into
			// the padded screen height.
			tutorialY = clamp(preferredY, SCREEN_PADDING, Math.max(SCREEN_PADDING, screenHeight - BUTTON_HEIGHT - SCREEN_PADDING));
		}

		tutorialButton.setX(left);
		tutorialButton.setY(tutorialY);
		tutorialButton.setWidth(buttonWidth);
		// Forced on after placement so the button shows even if earlier code hid or disabled it.
		tutorialButton.visible = true;
		tutorialButton.active = true;
		logTutorialOverlap(children, tutorialButton);
	}

	private static int preferredTutorialY(List<? extends GuiEventListener> children, int left, int buttonWidth, int screenHeight) {
		AbstractWidget multiplayerButton = findAnchorButton(children, left, buttonWidth, "menu.multiplayer", "multiplayer");
		if (multiplayerButton != null) {
			return clampRow(multiplayerButton.getY() + BUTTON_SPACING, screenHeight);
		}

		// Fallback without a multiplayer anchor. With screen height 240 this is 60 + 48 + 48 =
		// 156, inside the clamp range 4..216.
		return clampRow(screenHeight / 4 + 48 + BUTTON_SPACING * 2, screenHeight);
	}

	private static AbstractWidget findVanillaRealmsButton(List<? extends GuiEventListener> children, Button tutorialButton, int left, int buttonWidth) {
		for (GuiEventListener child : children) {
			// The tutorial button is excluded so it can never be mistaken for the realms button.
			if (!(child instanceof AbstractWidget widget) || widget == tutorialButton || !isUsable(widget)) {
				continue;
			}

			if (!isMainColumnButton(widget, left, buttonWidth)) {
				continue;
			}

			if (messageMatches(widget, "menu.online", "minecraft realms", "realms")) {
				return widget;
			}
		}

		return null;
	}

	private static AbstractWidget findAnchorButton(List<? extends GuiEventListener> children, int left, int buttonWidth, String... messageParts) {
		for (GuiEventListener child : children) {
			if (!(child instanceof AbstractWidget widget) || !isUsable(widget)) {
				continue;
			}

			if (isMainColumnButton(widget, left, buttonWidth) && messageMatches(widget, messageParts)) {
				return widget;
			}
		}

		return null;
	}

	/**
	 * Scans downward from the clamped start in row-pitch steps, then upward from one step above
	 * the start, returning the first row that overlaps no usable widget. With height 240 and start
	 * 156, it tries 156, 180, 204, then 132, 108 and so on down to 4.
	 */
	private static int findFreeY(
		List<? extends GuiEventListener> children,
		int left,
		int startY,
		int buttonWidth,
		int screenHeight,
		Set<AbstractWidget> ignoredWidgets
	) {
		int minY = SCREEN_PADDING;
		int maxY = Math.max(minY, screenHeight - BUTTON_HEIGHT - SCREEN_PADDING);
		int candidateY = clamp(startY, minY, maxY);

		for (int y = candidateY; y <= maxY; y += BUTTON_SPACING) {
			if (!overlapsActiveWidget(children, ignoredWidgets, new Rect(left, y, left + buttonWidth, y + BUTTON_HEIGHT))) {
				return y;
			}
		}

		for (int y = candidateY - BUTTON_SPACING; y >= minY; y -= BUTTON_SPACING) {
			if (!overlapsActiveWidget(children, ignoredWidgets, new Rect(left, y, left + buttonWidth, y + BUTTON_HEIGHT))) {
				return y;
			}
		}

		// Sentinel for "no free row"; callers test for a negative value.
		return -1;
	}

	private static boolean overlapsActiveWidget(
		List<? extends GuiEventListener> children,
		Set<AbstractWidget> ignoredWidgets,
		Rect candidate
	) {
		for (GuiEventListener child : children) {
			// Hidden or inactive widgets never block a row.
			if (!(child instanceof AbstractWidget widget) || ignoredWidgets.contains(widget) || !isUsable(widget)) {
				continue;
			}

			if (candidate.overlaps(Rect.of(widget))) {
				return true;
			}
		}

		return false;
	}

	private static void logTutorialOverlap(List<? extends GuiEventListener> children, Button tutorialButton) {
		Rect tutorialRect = Rect.of(tutorialButton);
		for (GuiEventListener child : children) {
			if (!(child instanceof AbstractWidget widget) || widget == tutorialButton || !isUsable(widget)) {
				continue;
			}

			if (!tutorialRect.overlaps(Rect.of(widget))) {
				continue;
			}

			// The key combines both rectangles and the label, so the same collision at the same
			// place is logged only once, while a moved or different widget logs again.
			String key = tutorialRect + "|" + widget.getMessage().getString() + "|" + Rect.of(widget);
			if (LOGGED_OVERLAPS.add(key)) {
				TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug(
					"[TWLCE] Title-screen overlap detected: Tutorial Worlds <-> {} at {}",
					widget.getMessage().getString(),
					Rect.of(widget)
				);
			}
		}
	}

	private static boolean isMainColumnButton(AbstractWidget widget, int left, int buttonWidth) {
		// A column button has its center within 10 pixels of the column center, a width from
		// min(160, buttonWidth) up to 208, and a height of exactly 20; half-width buttons fail the
		// width test.
		return Math.abs(widget.getX() + widget.getWidth() / 2 - (left + buttonWidth / 2)) <= 10
			&& widget.getWidth() >= Math.min(160, buttonWidth)
			&& widget.getWidth() <= BUTTON_WIDTH + 8
			&& widget.getHeight() == BUTTON_HEIGHT;
	}

	private static boolean isUsable(AbstractWidget widget) {
		return widget.visible && widget.active;
	}

	private static boolean messageMatches(AbstractWidget widget, String... needles) {
		String message = normalize(widget.getMessage().getString());
		// The component's toString output is searched as well as its displayed text, so a needle
		// such as a translation key can match text that is not visible on screen.
		String fullMessage = normalize(widget.getMessage().toString());
		for (String needle : needles) {
			String normalizedNeedle = normalize(needle);
			if (message.equals(normalizedNeedle) || fullMessage.contains(normalizedNeedle)) {
				return true;
			}
		}

		return false;
	}

	private static int clampRow(int y, int screenHeight) {
		return clamp(y, SCREEN_PADDING, Math.max(SCREEN_PADDING, screenHeight - BUTTON_HEIGHT - SCREEN_PADDING));
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private static String normalize(String value) {
		return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
	}

	private record Rect(int left, int top, int right, int bottom) {
		private static Rect of(AbstractWidget widget) {
			return new Rect(widget.getX(), widget.getY(), widget.getX() + widget.getWidth(), widget.getY() + widget.getHeight());
		}

		private boolean overlaps(Rect other) {
			// Strict comparisons mean that shared edges do not count. A row at 100..120 and a row
			// at 120..140 do not overlap, which is why 24-pixel spacing always leaves free rows
			// possible.
			return left < other.right && right > other.left && top < other.bottom && bottom > other.top;
		}
	}
}

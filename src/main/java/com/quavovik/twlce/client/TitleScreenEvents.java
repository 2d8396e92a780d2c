/*
 * Adds a tutorial-worlds button to the non-demo title screen and restacks the menu so the extra
 * row fits. After each title screen init, onTitleScreenInit builds and registers the button, then
 * layoutMainMenuButtons sorts the screen's widgets into a main column, a split row and a bottom
 * row purely by size and position, and moves each group relative to menuStartY. Clicking the
 * button opens the disclaimer screen until the config reports it accepted, and the worlds screen
 * after that, each given the title screen as parent.
 */
package com.quavovik.twlce.client;

import com.quavovik.twlce.config.TutorialWorldsClientConfig;
import com.quavovik.twlce.screen.TutorialWorldsDisclaimerScreen;
import com.quavovik.twlce.screen.TutorialWorldsScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tutorial_worlds_legacy_console_edition", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TitleScreenEvents {
    private static final int TWLCE_BUTTON_WIDTH = 200;
    private static final int TWLCE_BUTTON_HEIGHT = 20;
    private static final int TWLCE_VANILLA_SPACING = 24;
    /**
     * Equals vanilla's bottom-row offset of 84 plus one spacing of 24, so the bottom row drops by
     * exactly the one row the tutorial button adds.
     */
    private static final int TWLCE_BOTTOM_ROW_OFFSET = 108;

    private TitleScreenEvents() {
    }

    @SubscribeEvent
    public static void onTitleScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen titleScreen)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isDemo()) {
            return;
        }

        int newStartY = menuStartY(titleScreen);
        // Half of the 200-pixel button width is subtracted so the button is horizontally centred.
        int x = titleScreen.width / 2 - 100;
        // Puts the button in the third slot; this position stays only if the layout step below
        // returns early without moving anything.
        int tutorialY = newStartY + TWLCE_VANILLA_SPACING * 2;

        Button tutorialButton = Button.builder(
                        Component.translatable("tutorial_worlds_legacy_console_edition.button.tutorial_worlds"),
                        button -> {
                            if (TutorialWorldsClientConfig.hasAcceptedDisclaimer()) {
                                minecraft.setScreen(new TutorialWorldsScreen(titleScreen));
                            } else {
                                minecraft.setScreen(new TutorialWorldsDisclaimerScreen(titleScreen));
                            }
                        })
                .bounds(x, tutorialY, TWLCE_BUTTON_WIDTH, TWLCE_BUTTON_HEIGHT)
                .build();

        event.addListener(tutorialButton);
        // Must run after addListener, otherwise the tutorial button is not in the list and the
        // contains check below makes the layout return early.
        layoutMainMenuButtons(titleScreen, event.getListenersList(), tutorialButton);
    }

    private static void layoutMainMenuButtons(TitleScreen titleScreen, List<GuiEventListener> listeners, Button tutorialButton) {
        int centerButtonX = titleScreen.width / 2 - 100;
        List<AbstractWidget> mainColumnButtons = new ArrayList<>();
        List<AbstractWidget> splitMenuButtons = new ArrayList<>();
        List<AbstractWidget> bottomRowWidgets = new ArrayList<>();

        // Other widgets still sit at the unshifted positions, so they are matched against height
        // / 4 + 48, not menuStartY.
        int vanillaStartY = titleScreen.height / 4 + 48;
        int vanillaSplitRowY = vanillaStartY + TWLCE_VANILLA_SPACING * 2;
        int vanillaBottomRowY = vanillaStartY + 84;
        for (GuiEventListener element : listeners) {
            if (element instanceof AbstractWidget widget) {
                if (isMainColumnButton(titleScreen, widget, centerButtonX)) {
                    mainColumnButtons.add(widget);
                } else if (isSplitMenuButton(widget, vanillaSplitRowY)) {
                    splitMenuButtons.add(widget);
                } else if (isBottomRowWidget(widget, vanillaBottomRowY)) {
                    bottomRowWidgets.add(widget);
                }
            }
        }

        // With fewer than three matched column buttons, or if the tutorial button was not matched,
        // no widget is moved.
        if (mainColumnButtons.size() < 3 || !mainColumnButtons.contains(tutorialButton)) {
            return;
        }

        // Sorting by Y keeps the existing buttons in their on-screen order before the tutorial
        // button is spliced in.
        mainColumnButtons.sort(Comparator.comparingInt(AbstractWidget::getY));
        List<AbstractWidget> existingButtons = new ArrayList<>(mainColumnButtons);
        existingButtons.remove(tutorialButton);

        // The tutorial button goes right after the first two existing main buttons.
        List<AbstractWidget> orderedButtons = new ArrayList<>();
        // Example: existing buttons at Y values a < b < c < d come out as a, b, tutorial, c, d;
        // with only one existing button the tutorial button simply follows it.
        int firstGroupSize = Math.min(2, existingButtons.size());
        orderedButtons.addAll(existingButtons.subList(0, firstGroupSize));
        orderedButtons.add(tutorialButton);
        if (existingButtons.size() > firstGroupSize) {
            orderedButtons.addAll(existingButtons.subList(firstGroupSize, existingButtons.size()));
        }

        int startY = menuStartY(titleScreen);
        for (int index = 0; index < orderedButtons.size(); index++) {
            AbstractWidget widget = orderedButtons.get(index);
            // Example: startY = 80 gives rows at 80, 104, 128, 152 and so on.
            widget.setY(startY + index * TWLCE_VANILLA_SPACING);
        }

        // The split row is placed at the fourth slot, startY + 72, so with startY = 80 it lands at
        // 152.
        int splitRowY = startY + 3 * TWLCE_VANILLA_SPACING;
        for (AbstractWidget widget : splitMenuButtons) {
            widget.setY(splitRowY);
        }

        int bottomRowY = startY + TWLCE_BOTTOM_ROW_OFFSET;
        for (AbstractWidget widget : bottomRowWidgets) {
            widget.setY(bottomRowY);
        }
    }

    private static int menuStartY(TitleScreen titleScreen) {
        int preferredStartY = titleScreen.height / 4 + 48;
        int lowestStartYWithClearBottomRow = titleScreen.height - 160;
        // Example: height = 240 gives min(108, 80) = 80; below 232, the floor of 72 wins.
        return Math.max(72, Math.min(preferredStartY, lowestStartYWithClearBottomRow));
    }

    private static boolean isMainColumnButton(TitleScreen titleScreen, AbstractWidget widget, int centerButtonX) {
        int widgetCenterX = widget.getX() + widget.getWidth() / 2;
        // A widget counts as a column button if its left edge or its centre is within 8 pixels of
        // the centred position, its width is within 2 of 200, and its height is exactly 20.
        return (Math.abs(widget.getX() - centerButtonX) <= 8 || Math.abs(widgetCenterX - titleScreen.width / 2) <= 8)
                && Math.abs(widget.getWidth() - TWLCE_BUTTON_WIDTH) <= 2
                && widget.getHeight() == TWLCE_BUTTON_HEIGHT;
    }

    private static boolean isSplitMenuButton(AbstractWidget widget, int rowY) {
        // Matches half-width buttons, about 98 pixels wide, that are 20 high and lie on the given
        // row.
        return Math.abs(widget.getWidth() - 98) <= 2
                && widget.getHeight() == TWLCE_BUTTON_HEIGHT
                && isSameRow(widget, rowY);
    }

    private static boolean isBottomRowWidget(AbstractWidget widget, int rowY) {
        // Accepts either a half-width button or a 20 by 20 square widget, since the width is
        // compared with the height constant.
        return (Math.abs(widget.getWidth() - 98) <= 2 || widget.getWidth() == TWLCE_BUTTON_HEIGHT)
                && widget.getHeight() == TWLCE_BUTTON_HEIGHT
                && isSameRow(widget, rowY);
    }

    private static boolean isSameRow(AbstractWidget widget, int rowY) {
        // A 2-pixel tolerance lets slightly offset widgets still count as being on the row.
        return Math.abs(widget.getY() - rowY) <= 2;
    }
}

/*
 * Shows the catalog's tutorial worlds as a scrolling list on the left and the selected world's
 * preview and details on the right, with buttons to create and open that world or return to the
 * parent screen. init computes the layout, fills the per-world archive and preview maps, then
 * builds the list and buttons; list entries call back into selectWorld, which resets the detail
 * scroll and the create button state. Creating a world runs the installer on a background future
 * and switches back to the client thread to open the new save or show the nested error screen. The
 * detail text is laid out twice each frame, once to measure its height for the scroll range and
 * once to draw it clipped.
 */
package com.quavovik.twlce.screen;

import com.quavovik.twlce.world.CreatedWorld;
import com.quavovik.twlce.world.TutorialWorld;
import com.quavovik.twlce.world.TutorialWorldCatalog;
import com.quavovik.twlce.world.TutorialWorldCopyException;
import com.quavovik.twlce.world.TutorialWorldInstaller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

public final class TutorialWorldsScreen extends Screen {
    /**
     * Preferred widths only; computeLayout caps the panels at these values and shrinks them on
     * narrow windows.
     */
    private static final int LIST_WIDTH = 318;
    private static final int RIGHT_PANEL_WIDTH = 560;
    private static final int MAX_LAYOUT_WIDTH = 1040;
    private static final int LAYOUT_GAP = 18;
    /**
     * Height of one list row in pixels; each entry insets its content 4 px on every side.
     */
    private static final int ROW_HEIGHT = 82;
    private static final int OUTER_MARGIN = 18;
    private static final int TOP_MARGIN = 30;
    private static final int BOTTOM_BAR_HEIGHT = 56;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical advance per text line, used by both the measuring and the drawing pass so their
     * heights agree.
     */
    private static final int LINE_HEIGHT = 11;
    /**
     * Pixels moved per unit of wheel scroll over the detail panel.
     */
    private static final int SCROLL_STEP = 18;
    private final Screen parent;
    /**
     * init calls getFirst on this list, so it must hold at least one world or List.getFirst throws
     * NoSuchElementException.
     */
    private final List<TutorialWorld> worlds = TutorialWorldCatalog.WORLDS;
    /**
     * Rebuilt on each init; a world missing from the map reads as false in hasArchive.
     */
    private final Map<TutorialWorld, Boolean> archiveAvailability = new HashMap<>();
    /**
     * Holds only worlds whose preview resolved, so the presence of a key is exactly what
     * hasPreview tests.
     */
    private final Map<TutorialWorld, TutorialWorldPreviewTextureCache.PreviewTexture> previewTextures = new HashMap<>();

    private TutorialWorldListWidget worldList;
    private TutorialWorld selectedWorld;
    private Button createButton;
    private Button backButton;
    /**
     * Cached for the selected world and written only in updateCreateButtonState; renderDetailText
     * reads it to decide whether to show the missing-archive warning.
     */
    private boolean selectedArchiveAvailable;
    /**
     * True while an install is running; it blocks a second start and is cleared only on the client
     * thread.
     */
    private boolean copying;
    /**
     * Pixel offset of the detail text, kept within 0..maxDetailScroll, which is recomputed every
     * frame.
     */
    private int detailScroll;
    private int maxDetailScroll;
    private int layoutX;
    private int leftPanelWidth;
    private int rightPanelX;
    private int rightPanelWidth;

    public TutorialWorldsScreen(Screen parent) {
        super(Component.literal("Tutorial Worlds"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init also runs again when the window is resized, so the layout and both caches are
        // recomputed from the current width and height.
        Layout layout = computeLayout();
        this.layoutX = layout.x();
        this.leftPanelWidth = layout.leftPanelWidth();
        this.rightPanelX = layout.rightPanelX();
        this.rightPanelWidth = layout.rightPanelWidth();
        // Buttons sit 34 px above the bottom edge, inside the 56 px bottom bar.
        int buttonY = this.height - 34;
        // The maps are filled before the list exists, so the entries see archive and preview state
        // on their first render.
        this.refreshArchiveAvailability();
        this.refreshPreviewAvailability();

        // The list spans from TOP_MARGIN down to the bottom bar; for example, a height of 480
        // gives 480 - 30 - 56 = 394.
        this.worldList = new TutorialWorldListWidget(
                this.minecraft,
                this.leftPanelWidth,
                this.height - TOP_MARGIN - BOTTOM_BAR_HEIGHT,
                TOP_MARGIN,
                ROW_HEIGHT,
                this
        );
        this.worldList.setX(this.layoutX);
        this.worldList.setWorlds(this.worlds);
        this.addRenderableWidget(this.worldList);

        // Keeps the earlier selection across a re-init and falls back to the first world
        // otherwise.
        if (this.selectedWorld == null || !this.worlds.contains(this.selectedWorld)) {
            this.selectedWorld = this.worlds.getFirst();
        }
        this.worldList.select(this.selectedWorld);

        int buttonGap = 8;
        int rightEdge = this.rightPanelX + this.rightPanelWidth;
        // Create takes the panel width minus the 100 px Back button and the gap, but never less
        // than 112; a 560 panel gives 452.
        int createButtonWidth = Math.max(112, this.rightPanelWidth - 100 - buttonGap);
        int createY = buttonY;
        int backY = buttonY;
        int createX = this.rightPanelX;
        int backX = rightEdge - 100;
        int backWidth = 100;
        // Narrow panels stack the two buttons vertically at full width
        if (this.rightPanelWidth < 232) {
            createButtonWidth = this.rightPanelWidth;
            backWidth = this.rightPanelWidth;
            // Create moves one button height plus the gap above Back, so with buttonY = height -
            // 34 it lands at height - 62.
            createY = buttonY - BUTTON_HEIGHT - buttonGap;
            backY = buttonY;
            backX = this.rightPanelX;
        }

        this.createButton = this.addRenderableWidget(Button.builder(
                Component.literal("Create World"),
                button -> this.createAndLaunchSelectedWorld()
        ).bounds(createX, createY, createButtonWidth, BUTTON_HEIGHT).build());

        this.backButton = this.addRenderableWidget(Button.builder(
                Component.literal("Back"),
                button -> this.minecraft.setScreen(this.parent)
        ).bounds(backX, backY, backWidth, BUTTON_HEIGHT).build());

        // Runs after createButton is assigned, because updateCreateButtonState does nothing while
        // the button is null.
        this.updateCreateButtonState();
    }

    /**
     * Called from an entry click; the scroll resets so the new world's details start at the top.
     */
    void selectWorld(TutorialWorld world) {
        this.selectedWorld = world;
        this.detailScroll = 0;
        this.updateCreateButtonState();
    }

    boolean hasArchive(TutorialWorld world) {
        return this.archiveAvailability.getOrDefault(world, false);
    }

    boolean hasPreview(TutorialWorld world) {
        return this.previewTextures.containsKey(world);
    }

    private TutorialWorldPreviewTextureCache.PreviewTexture previewTexture(TutorialWorld world) {
        return this.previewTextures.get(world);
    }

    private void createAndLaunchSelectedWorld() {
        TutorialWorld world = this.selectedWorld;
        // A blocked request only resyncs the button, which covers a click that arrives just after
        // state changed.
        if (world == null || this.copying || !this.hasArchive(world)) {
            this.updateCreateButtonState();
            return;
        }

        // Set before the future starts, so a second click is refused by the guard above.
        this.copying = true;
        this.updateCreateButtonState();
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return TutorialWorldInstaller.install(world);
                    } catch (TutorialWorldCopyException exception) {
                        throw new CompletionException(exception);
                    }
                })
                .whenComplete((createdWorld, exception) -> Minecraft.getInstance().execute(() -> {
                    this.copying = false;
                    if (exception != null) {
                        // Failures thrown inside supplyAsync arrive wrapped in
                        // CompletionException, so the underlying cause's message is shown; any
                        // other throwable is shown as it is.
                        Throwable cause = exception instanceof CompletionException && exception.getCause() != null ? exception.getCause() : exception;
                        this.minecraft.setScreen(new TutorialWorldErrorScreen(this, cause.getMessage()));
                        return;
                    }
                    this.launchWorld(createdWorld);
                }));
    }

    private void launchWorld(CreatedWorld world) {
        // Opens the save by its directory name and passes a callback that returns to this screen.
        this.minecraft.createWorldOpenFlows().openWorld(world.saveDirectoryName(), () -> this.minecraft.setScreen(this));
    }

    private void updateCreateButtonState() {
        if (this.createButton != null) {
            // The cached flag is refreshed only while the button exists, so before init it keeps
            // its old value.
            this.selectedArchiveAvailable = this.selectedWorld != null && this.hasArchive(this.selectedWorld);
            this.createButton.active = this.selectedWorld != null && !this.copying && this.selectedArchiveAvailable;
        }
    }

    /**
     * The installer is asked once per world on each init instead of once per frame.
     */
    private void refreshArchiveAvailability() {
        this.archiveAvailability.clear();
        for (TutorialWorld world : this.worlds) {
            this.archiveAvailability.put(world, TutorialWorldInstaller.hasArchive(world));
        }
    }

    private void refreshPreviewAvailability() {
        this.previewTextures.clear();
        // minecraft is null before the screen is attached; the map then stays empty and every
        // world shows the placeholder.
        if (this.minecraft == null) {
            return;
        }
        for (TutorialWorld world : this.worlds) {
            TutorialWorldPreviewTextureCache.resolve(this.minecraft, world)
                    .ifPresent(texture -> this.previewTextures.put(world, texture));
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // The wheel is handled here only over the detail panel when its text overflows; otherwise
        // it goes to the list through super.
        if (this.isMouseOverDetailPanel(mouseX, mouseY) && this.maxDetailScroll > 0) {
            // Positive vertical (wheel up) lowers the offset; for example, an offset of 30 with
            // vertical 1 becomes 30 - 18 = 12.
            this.detailScroll = clamp(this.detailScroll - (int) Math.round(vertical * SCROLL_STEP), 0, this.maxDetailScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop and title come first; the details are drawn before the list and buttons, so
        // those widgets paint on top.
        graphics.fill(0, 0, this.width, this.height, 0x66000000);
        this.drawCenteredTextWithShadow(graphics, this.title, this.width / 2, 12, -1);
        this.renderSelectedWorldDetails(graphics);

        // The widgets are drawn directly here rather than through super.extractRenderState.
        if (this.worldList != null) {
            this.worldList.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        if (this.createButton != null) {
            this.createButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        if (this.backButton != null) {
            this.backButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        if (this.copying) {
            // The progress message sits 12 px above the Create button but never above y 30.
            int messageY = this.createButton == null ? this.height - 52 : this.createButton.getY() - 12;
            this.drawCenteredTextWithShadow(graphics, Component.literal("Creating tutorial world..."), this.width / 2, Math.max(30, messageY), 0xFFFFFFA0);
        }
    }

    private void renderSelectedWorldDetails(GuiGraphicsExtractor graphics) {
        if (this.selectedWorld == null || this.worldList == null) {
            return;
        }

        int previewX = this.detailX();
        int top = this.detailPanelTop();
        int right = this.detailRight();
        int bottom = this.detailPanelBottom();
        // The panel content is at least 80 px wide, even when the right panel is narrower.
        int width = Math.max(80, right - previewX);

        graphics.fill(previewX - 8, top - 8, right + 8, bottom, 0x77000000);
        graphics.fill(previewX - 8, top - 8, right + 8, top - 7, 0xFF7A7A7A);
        graphics.fill(previewX - 8, bottom - 1, right + 8, bottom, 0xFF111111);

        // The preview is 16:9 of the width, at least 88 px, and capped so about 170 px remain for
        // text; with height 480 the panel runs from 34 to 416, so the cap is 212 and a 560-wide
        // panel gets 212 instead of 315.
        int maxPreviewHeight = Math.max(88, bottom - top - 170);
        int previewHeight = Math.min(maxPreviewHeight, Math.max(88, (int) (width * 9.0F / 16.0F)));
        TutorialWorldPreviewTextureCache.PreviewTexture texture = this.previewTexture(this.selectedWorld);
        this.drawPreview(graphics, this.selectedWorld, texture, this.hasPreview(this.selectedWorld), previewX, top, width, previewHeight);

        int textTop = top + previewHeight + 12;
        int textBottom = bottom - 8;
        int visibleHeight = Math.max(0, textBottom - textTop);
        // First pass only measures the text height to size the scroll range
        int contentHeight = Math.max(0, this.renderDetailText(graphics, this.selectedWorld, previewX, textTop, width - 8, false) - textTop);
        // Only the overflow can be scrolled; for example, 300 px of content in a 150 px view
        // allows 150 px of scroll.
        this.maxDetailScroll = Math.max(0, contentHeight - visibleHeight);
        // Re-clamped each frame, because the content height can shrink after a selection change or
        // a resize.
        this.detailScroll = clamp(this.detailScroll, 0, this.maxDetailScroll);

        if (visibleHeight > 0) {
            // The scissor clips the text to its area while the text is shifted up by detailScroll.
            graphics.enableScissor(previewX - 2, textTop, right + 2, textBottom);
            this.renderDetailText(graphics, this.selectedWorld, previewX, textTop - this.detailScroll, width - 8, true);
            graphics.disableScissor();
        }
        // The scrollbar sits 3 px to the right of the panel's text column.
        this.drawDetailScrollbar(graphics, right + 3, textTop, textBottom, visibleHeight, contentHeight);
    }

    /**
     * Returns the y just below the last line plus a 4 px margin; with draw false it does the same
     * arithmetic without painting, so the measured height matches the drawn one.
     */
    private int renderDetailText(GuiGraphicsExtractor graphics, TutorialWorld world, int x, int y, int width, boolean draw) {
        int cursorY = y;
        cursorY = this.drawWrapped(graphics, Component.literal(world.worldName()), x, cursorY, width, 0xFFFFFFFF, draw);
        cursorY += 6;
        cursorY = this.drawField(graphics, x, cursorY, width, "Release", world.releaseInfo(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "Platform", world.platform(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "Update Number", world.updateNumber(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "Release Year", world.releaseYear(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "Legacy Version", world.legacyVersion(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "Version Info", world.versionInfo(), draw);
        cursorY = this.drawField(graphics, x, cursorY, width, "World Size", world.worldSize(), draw);
        cursorY += 7;
        if (draw) {
            graphics.text(this.font, "Description:", x, cursorY, 0xFFA0A0A0, true);
        }
        cursorY += LINE_HEIGHT + 1;
        cursorY = this.drawWrapped(graphics, Component.literal(world.description()), x, cursorY, width, 0xFFDADADA, draw);
        // Reads the cached flag for the selected world, which matches because this method is only
        // called with selectedWorld.
        if (!this.selectedArchiveAvailable) {
            cursorY += LINE_HEIGHT - 2;
            cursorY = this.drawWrapped(graphics, Component.literal(TutorialWorldInstaller.missingArchiveMessage()), x, cursorY, width, 0xFFFFAA55, draw);
        }
        return cursorY + 4;
    }

    private int drawField(GuiGraphicsExtractor graphics, int x, int y, int width, String label, String value, boolean draw) {
        String labelText = label + ":";
        int labelWidth = this.font.width(labelText + " ");
        int sideBySideThreshold = 246;
        // The value column starts at the label width plus 6 or one third of the width, whichever
        // is larger, capped at 116; at width 520 a third is 173, so the value starts at x + 116
        // and wraps in 404 px.
        int valueStartX = x + Math.min(116, Math.max(labelWidth + 6, width / 3));

        // Label and value are stacked when the panel is under 246 px or the value column would be
        // narrower than 40 px.
        if (width < sideBySideThreshold || valueStartX + 40 >= x + width) {
            if (draw) {
                graphics.text(this.font, labelText, x, y, 0xFFA0A0A0, true);
            }
            y += LINE_HEIGHT;
            return this.drawWrapped(graphics, Component.literal(value), x, y, width, 0xFFE0E0E0, draw) + 2;
        }

        if (draw) {
            graphics.text(this.font, labelText, x, y, 0xFFA0A0A0, true);
        }
        // The row ends below whichever is lower, the single label line or the wrapped value, plus
        // 2 px spacing.
        return Math.max(y + LINE_HEIGHT, this.drawWrapped(graphics, Component.literal(value), valueStartX, y, Math.max(40, width - (valueStartX - x)), 0xFFE0E0E0, draw)) + 2;
    }

    private int drawWrapped(GuiGraphicsExtractor graphics, Component component, int x, int y, int width, int color, boolean draw) {
        // Wrapping width never drops below 24 px, so very narrow callers still split into lines.
        List<FormattedCharSequence> lines = this.font.split(component, Math.max(24, width));
        int currentY = y;
        for (FormattedCharSequence line : lines) {
            if (draw) {
                graphics.text(this.font, line, x, currentY, color, true);
            }
            currentY += LINE_HEIGHT;
        }
        return currentY;
    }

    private void drawDetailScrollbar(GuiGraphicsExtractor graphics, int x, int top, int bottom, int visibleHeight, int contentHeight) {
        if (this.maxDetailScroll <= 0 || visibleHeight <= 0 || contentHeight <= 0) {
            return;
        }
        int scrollbarHeight = Math.max(1, bottom - top);
        // The thumb is proportional to visible over content height, at least 18 px; a 150 px track
        // with 150 of 300 visible gives a 75 px thumb.
        int thumbHeight = Math.max(18, scrollbarHeight * visibleHeight / contentHeight);
        // The thumb travels over the track minus its own height; in that example, at full scroll
        // it sits at top + 75.
        int thumbY = top + Math.max(1, scrollbarHeight - thumbHeight) * this.detailScroll / this.maxDetailScroll;
        graphics.fill(x, top, x + 2, bottom, 0x66000000);
        graphics.fill(x, thumbY, x + 2, thumbY + thumbHeight, 0xFFAAAAAA);
    }

    /**
     * Shared by the detail panel and the list rows; texture is only read when hasPreview is true.
     */
    private void drawPreview(GuiGraphicsExtractor graphics, TutorialWorld world, TutorialWorldPreviewTextureCache.PreviewTexture texture, boolean hasPreview, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF101010);
        this.drawBoxBorder(graphics, x, y, x + width, y + height, 0xFF4F4F4F, 0xFF161616);

        if (!hasPreview) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF242424);
            // Boxes under 130 px get the shorter label.
            MutableComponent placeholder = Component.literal(width < 130 ? "Missing" : "Preview Missing");
            int placeholderWidth = this.font.width(placeholder);
            int placeholderX = x + (width - placeholderWidth) / 2;
            int placeholderY = y + height / 2 - 4;
            // When the label is wider than the box it is left-aligned 4 px in instead of centred.
            graphics.text(this.font, placeholder, Math.max(x + 4, placeholderX), placeholderY, 0xFFC8C8C8, true);
            return;
        }

        // Scale the texture to fit inside the box while keeping its aspect ratio
        int sourceWidth = texture.width();
        int sourceHeight = texture.height();
        // The smaller of the two ratios fits the whole image; for example, 1920x1080 in a 108x61
        // box gives 0.05625, which draws at 108x61 after rounding, centred vertically.
        float scale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
        int drawWidth = Math.max(1, Math.round(sourceWidth * scale));
        int drawHeight = Math.max(1, Math.round(sourceHeight * scale));
        int drawX = x + (width - drawWidth) / 2;
        int drawY = y + (height - drawHeight) / 2;
        // The whole source region is sampled and scaled to the drawn size, because the region and
        // the texture size are both the source dimensions.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture.identifier(), drawX, drawY, 0.0F, 0.0F, drawWidth, drawHeight, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
    }

    /**
     * Light top and left edges with dark bottom and right edges give a bevelled frame.
     */
    private void drawBoxBorder(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int light, int dark) {
        graphics.fill(left, top, right, top + 1, light);
        graphics.fill(left, top, left + 1, bottom, light);
        graphics.fill(left, bottom - 1, right, bottom, dark);
        graphics.fill(right - 1, top, right, bottom, dark);
    }

    private void drawCenteredTextWithShadow(GuiGraphicsExtractor graphics, Component component, int centerX, int y, int color) {
        graphics.text(this.font, component, centerX - this.font.width(component) / 2, y, color, true);
    }

    private int detailX() {
        return this.rightPanelX;
    }

    private int detailRight() {
        return this.rightPanelX + this.rightPanelWidth;
    }

    private Layout computeLayout() {
        int gap = this.width < 420 ? 8 : LAYOUT_GAP;
        // For example, a width of 854 gives usable 818, left 261 (32 percent), right min(560, 818
        // - 261 - 18) = 539, and x = 18.
        int usableWidth = Math.min(MAX_LAYOUT_WIDTH, Math.max(220, this.width - OUTER_MARGIN * 2));
        int leftWidth = Math.min(LIST_WIDTH, Math.max(150, usableWidth * 32 / 100));
        int rightWidth = Math.min(RIGHT_PANEL_WIDTH, usableWidth - leftWidth - gap);
        // In the fallback the right panel keeps at least 90 px and the left at least 120 px; for
        // example, a width of 240 gives usable 220, right 90, left 122, gap 8, and x = 10.
        if (rightWidth < 150) {
            rightWidth = Math.max(90, usableWidth - 150 - gap);
            leftWidth = Math.max(120, usableWidth - rightWidth - gap);
        }
        int totalWidth = leftWidth + gap + rightWidth;
        // The total width is centred in the window.
        int x = (this.width - totalWidth) / 2;
        return new Layout(x, leftWidth, gap, rightWidth);
    }

    private int detailPanelTop() {
        return TOP_MARGIN + 4;
    }

    private int detailPanelBottom() {
        return this.height - BOTTOM_BAR_HEIGHT - 8;
    }

    private boolean isMouseOverDetailPanel(double mouseX, double mouseY) {
        if (this.worldList == null) {
            return false;
        }
        // The hit area includes the 8 px frame drawn around the panel, matching the fill in
        // renderSelectedWorldDetails.
        return mouseX >= this.detailX() - 8 && mouseX <= this.detailRight() + 8 && mouseY >= this.detailPanelTop() - 8 && mouseY <= this.detailPanelBottom();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static final class TutorialWorldListWidget extends ObjectSelectionList<TutorialWorldEntry> {
        private final TutorialWorldsScreen screen;

        private TutorialWorldListWidget(Minecraft minecraft, int width, int height, int y, int itemHeight, TutorialWorldsScreen screen) {
            super(minecraft, width, height, y, itemHeight);
            this.screen = screen;
            // Entries start at the top of the list instead of being centred when they are few.
            this.centerListVertically = false;
        }

        private void setWorlds(List<TutorialWorld> worlds) {
            this.clearEntries();
            for (TutorialWorld world : worlds) {
                this.addEntry(new TutorialWorldEntry(this, this.screen, world));
            }
        }

        private void select(TutorialWorld world) {
            for (TutorialWorldEntry entry : this.children()) {
                // Compares by identity, so the world passed in must be the same instance that is
                // held in the catalog list.
                if (entry.world == world) {
                    this.setSelected(entry);
                    return;
                }
            }
        }

        @Override
        public int getRowWidth() {
            // Leaves 18 px for the scrollbar, with rows at least 110 px wide.
            return Math.max(110, this.getWidth() - 18);
        }

        @Override
        protected int scrollBarX() {
            return this.getX() + this.getWidth() - 8;
        }
    }

    private static final class TutorialWorldEntry extends ObjectSelectionList.Entry<TutorialWorldEntry> {
        private final TutorialWorldListWidget list;
        private final TutorialWorldsScreen screen;
        private final TutorialWorld world;

        private TutorialWorldEntry(TutorialWorldListWidget list, TutorialWorldsScreen screen, TutorialWorld world) {
            this.list = list;
            this.screen = screen;
            this.world = world;
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.world.worldName());
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Only the primary button (0) selects; other buttons are not handled here.
            if (event.button() != 0) {
                return false;
            }
            // Updates both the list highlight and the screen's selection so the two stay in step.
            this.list.setSelected(this);
            this.screen.selectWorld(this.world);
            return true;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = this.getX();
            int y = this.getY();
            int width = this.getWidth();
            int height = this.getHeight();
            boolean selected = this.list.getSelected() == this;
            boolean hasArchive = this.screen.hasArchive(this.world);

            int contentLeft = x + 4;
            int contentTop = y + 4;
            int contentRight = x + width - 4;
            int contentBottom = y + height - 4;

            // Selected takes priority over hovered, which takes priority over the plain
            // background.
            int fill = selected ? 0x88476C9D : hovered ? 0x55333333 : 0x33000000;
            graphics.fill(contentLeft, contentTop, contentRight, contentBottom, fill);
            graphics.fill(contentLeft, contentTop, contentRight, contentTop + 1, selected ? 0xFFE0E0E0 : 0xFF555555);
            graphics.fill(contentLeft, contentBottom - 1, contentRight, contentBottom, 0xFF1A1A1A);

            int previewX = contentLeft + 6;
            int previewY = contentTop + 6;
            // The thumbnail takes half the inner width, from 54 to 108 px, at 16:9 height from 31
            // to 61 px; an entry 243 wide has 235 inner width, giving 108x61, which fits inside
            // the 82 px row.
            int previewWidth = Math.min(108, Math.max(54, (contentRight - contentLeft - 12) / 2));
            int previewHeight = Math.min(61, Math.max(31, Math.round(previewWidth * 9.0F / 16.0F)));
            TutorialWorldPreviewTextureCache.PreviewTexture texture = this.screen.previewTexture(this.world);
            this.screen.drawPreview(graphics, this.world, texture, this.screen.hasPreview(this.world), previewX, previewY, previewWidth, previewHeight);
            // A dark overlay dims worlds whose archive is unavailable.
            if (!hasArchive) {
                graphics.fill(previewX, previewY, previewX + previewWidth, previewY + previewHeight, 0x77000000);
            }

            int textX = previewX + previewWidth + 10;
            int textWidth = Math.max(40, contentRight - textX - 6);
            int textY = contentTop + 10;
            List<FormattedCharSequence> nameLines = this.screen.font.split(Component.literal(this.world.worldName()), textWidth);
            // At most two name lines are drawn; further lines are dropped.
            int lineCount = Math.min(2, nameLines.size());
            for (int index = 0; index < lineCount; index++) {
                graphics.text(this.screen.font, nameLines.get(index), textX, textY, hasArchive ? 0xFFFFFFFF : 0xFFAAAAAA, true);
                textY += LINE_HEIGHT;
            }

            graphics.text(this.screen.font, this.world.legacyVersion(), textX, textY + 2, hasArchive ? 0xFFA0C4FF : 0xFF777777, true);
            graphics.text(this.screen.font, this.world.releaseYear(), textX, textY + 16, hasArchive ? 0xFFC8C8C8 : 0xFF777777, true);
        }
    }

    /**
     * Left panel at x, the gap, then the right panel; rightPanelX derives the right panel's start
     * from these.
     */
    private record Layout(int x, int leftPanelWidth, int gap, int rightPanelWidth) {
        private int rightPanelX() {
            return this.x + this.leftPanelWidth + this.gap;
        }
    }

    private static final class TutorialWorldErrorScreen extends Screen {
        private final Screen parent;
        private final String message;

        private TutorialWorldErrorScreen(Screen parent, String message) {
            super(Component.literal("World Copy Failed"));
            this.parent = parent;
            // A null or blank message is replaced so the screen never shows empty text.
            this.message = message == null || message.isBlank() ? "Unknown copy failure." : message;
        }

        @Override
        protected void init() {
            this.addRenderableWidget(Button.builder(
                    Component.literal("Back to Tutorial Worlds"),
                    button -> this.minecraft.setScreen(this.parent)
            ).bounds(this.width / 2 - 100, this.height - 52, 200, BUTTON_HEIGHT).build());
        }

        @Override
        public void onClose() {
            this.minecraft.setScreen(this.parent);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.fill(0, 0, this.width, this.height, 0x66000000);
            // super draws the Back button over the backdrop before the title and message text.
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 36, 0xFFFF5555, true);
            // The message wraps at most 440 px wide, or 40 px less than the screen, and is drawn
            // left-aligned inside a centred column.
            int wrapWidth = Math.min(440, this.width - 40);
            List<FormattedCharSequence> lines = this.font.split(Component.literal(this.message), wrapWidth);
            int y = 72;
            for (FormattedCharSequence line : lines) {
                graphics.text(this.font, line, this.width / 2 - wrapWidth / 2, y, 0xFFDADADA, true);
                y += LINE_HEIGHT;
            }
        }
    }
}

/*
 * Builds a fixed, immutable list of tutorial world descriptors when the class initializes, and
 * exposes it through WORLDS. Each entry passes through the private world factory. The factory
 * takes ten descriptive strings and derives the remaining five record components from the id
 * alone: two preview texture identifiers, a shared preview size and a bundled zip path. The class
 * has no instances, so callers read WORLDS directly. The list keeps the order in which the entries
 * are declared.
 */
package com.quavovik.twlce.world;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Static holder only; every TutorialWorld here is built through world(), so entries cannot
 * disagree on texture or archive path layout.
 */
public final class TutorialWorldCatalog {
    /**
     * Every world shares one preview size, so callers can lay out all previews the same way. 512
     * by 288 is a 16:9 ratio (512 / 16 = 32 and 288 / 9 = 32).
     */
    private static final int PREVIEW_WIDTH = 512;
    private static final int PREVIEW_HEIGHT = 288;

    /**
     * Twelve entries in display order, from pre_tu1 to tu69; List.of makes the list unmodifiable.
     * The fourth argument (legacyVersion) can name a range such as "TU9 / TU11", while the seventh
     * (updateNumber) keeps a single update such as "TU9". This difference shows up in displayLine.
     * Each id also names the preview PNG and the world zip, so renaming an id means renaming those
     * assets too.
     */
    public static final List<TutorialWorld> WORLDS = List.of(
            world(
                    "pre_tu1",
                    "Pre-TU1 Prototype Tutorial World",
                    "The prototype version of the original console tutorial world, featuring the early tutorial area, village, two castles, lighthouse, and water mill from before the first public title update.",
                    "Pre-TU1",
                    "Prototype tutorial world",
                    "Xbox 360 Edition prototype",
                    "Pre-TU1",
                    "2011",
                    "Java Edition 1.8.8 conversion of the prototype tutorial",
                    "Compact prototype world"
            ),
            world(
                    "tu1",
                    "TU1 Tutorial World",
                    "The first Legacy Console Edition tutorial world, built around simple survival lessons, the original guided castle area, and the earliest console tutorial flow.",
                    "TU1",
                    "Original Legacy Console tutorial",
                    "Xbox 360 Edition",
                    "TU1",
                    "2012",
                    "Xbox 360 Edition launch tutorial",
                    "Compact classic tutorial"
            ),
            world(
                    "tu3",
                    "TU3 Tutorial World",
                    "A refreshed early tutorial with expanded paths, clearer progression, and the familiar console-edition learning flow from the first wave of updates.",
                    "TU3",
                    "Early title update revision",
                    "Xbox 360 Edition",
                    "TU3",
                    "2012",
                    "Legacy Console Edition early revision",
                    "Compact classic tutorial"
            ),
            world(
                    "tu5",
                    "TU5 Tutorial World",
                    "A classic update-era world with broader landmarks, more directed exploration, and more room to revisit old console memories between lessons.",
                    "TU5",
                    "Title update tutorial revision",
                    "Xbox 360 Edition",
                    "TU5",
                    "2012",
                    "Legacy Console Edition feature update",
                    "Medium tutorial world"
            ),
            world(
                    "tu7",
                    "TU7 Tutorial World",
                    "A larger tutorial layout from the enchanting and brewing era, using landmarks and tucked-away routes to introduce more advanced survival systems.",
                    "TU7",
                    "Feature-expanded title update",
                    "Xbox 360 Edition",
                    "TU7",
                    "2012",
                    "Legacy Console Edition systems update",
                    "Medium tutorial world"
            ),
            world(
                    "tu9",
                    "TU9 Tutorial World",
                    "The End-era console tutorial world with a castle, hidden portal room, music disc quest, and stronghold path introducing players to the gateway beyond the overworld.",
                    "TU9 / TU11",
                    "The End title update tutorial",
                    "Xbox 360 Edition",
                    "TU9",
                    "2013",
                    "Legacy Console Edition End update, Java Edition 1.1 equivalent",
                    "Medium tutorial world"
            ),
            world(
                    "tu12",
                    "TU12 Tutorial World",
                    "A mid-generation tutorial world remembered for denser builds, larger set pieces, and a stronger showcase feel across its central paths.",
                    "TU12",
                    "Mid-generation title update",
                    "Xbox 360 / PS3 Edition",
                    "TU12",
                    "2013",
                    "Legacy Console Edition expanded tutorial",
                    "Large tutorial world"
            ),
            world(
                    "tu14",
                    "TU14 Tutorial World",
                    "A castle-focused tutorial world with memorable Legacy Console Edition scenery, brighter showcase routes, and a strong nostalgia-first layout.",
                    "TU14",
                    "Castle-era tutorial revision",
                    "Xbox 360 / PS3 Edition",
                    "TU14",
                    "2014",
                    "Legacy Console Edition castle revision",
                    "Large tutorial world"
            ),
            world(
                    "tu19",
                    "TU19 Tutorial World",
                    "A horse-update tutorial world centered around Eilean Donan Castle, catacomb secrets, music disc hunting, and the amplified showcase style of the mid-console era.",
                    "TU19 / TU30",
                    "Horse Update tutorial",
                    "Xbox 360 / Xbox One / PS Edition",
                    "TU19",
                    "2014",
                    "Legacy Console Edition Horse Update, Java Edition 1.6.4 equivalent",
                    "Large amplified tutorial"
            ),
            world(
                    "tu31",
                    "TU31 Tutorial World",
                    "A later tutorial world with a more modern showcase structure, broader routes, and updated console-edition features throughout the map.",
                    "TU31",
                    "Later title update revision",
                    "Xbox 360 / Xbox One / PS Edition",
                    "TU31",
                    "2015",
                    "Legacy Console Edition modern revision",
                    "Large showcase world"
            ),
            world(
                    "tu46",
                    "TU46 Tutorial World",
                    "The elytra-era tutorial world with a flight course, ruined towers, statues, high mountains, and a late Legacy Console Edition showcase built around exploration.",
                    "TU41 / TU46",
                    "Elytra Update tutorial",
                    "Xbox 360 / Xbox One / PS Edition",
                    "TU46",
                    "2016",
                    "Legacy Console Edition Elytra Update, Java Edition 1.10.2 equivalent",
                    "Large amplified showcase"
            ),
            world(
                    "tu69",
                    "TU69 Tutorial World",
                    "One of the final tutorial world revisions from the Legacy Console Edition lifecycle, built as a late-era showcase of console Minecraft.",
                    "TU69",
                    "Late Legacy Console update",
                    "Legacy Console Edition",
                    "TU69",
                    "2018",
                    "Final-era Legacy Console tutorial",
                    "Large showcase world"
            )
    );

    /**
     * Private constructor so no instance can be created; all access goes through the static WORLDS
     * list.
     */
    private TutorialWorldCatalog() {
    }

    /**
     * Arguments are positional and all of type String, so the compiler will not catch a swapped
     * pair such as releaseInfo and platform. The order here must follow the order in which the
     * TutorialWorld record declares its first ten components.
     */
    private static TutorialWorld world(
            String id,
            String worldName,
            String description,
            String legacyVersion,
            String releaseInfo,
            String platform,
            String updateNumber,
            String releaseYear,
            String versionInfo,
            String worldSize
    ) {
        // For id "tu9", this yields textures/gui/previews/tu9.png under both the
        // tutorial_worlds_legacy_console_edition and tutorialworlds namespaces, and the archive
        // path /assets/tutorial_worlds_legacy_console_edition/worlds/tu9.zip. Because the id goes
        // verbatim into an Identifier path, it must use only characters that Identifier accepts,
        // such as lowercase letters, digits and underscores. Otherwise building the identifier
        // fails while the class is being initialized.
        return new TutorialWorld(
                id,
                worldName,
                description,
                legacyVersion,
                releaseInfo,
                platform,
                updateNumber,
                releaseYear,
                versionInfo,
                worldSize,
                Identifier.fromNamespaceAndPath("tutorial_worlds_legacy_console_edition", "textures/gui/previews/" + id + ".png"),
                Identifier.fromNamespaceAndPath("tutorialworlds", "textures/gui/previews/" + id + ".png"),
                PREVIEW_WIDTH,
                PREVIEW_HEIGHT,
                "/assets/tutorial_worlds_legacy_console_edition/worlds/" + id + ".zip"
        );
    }
}

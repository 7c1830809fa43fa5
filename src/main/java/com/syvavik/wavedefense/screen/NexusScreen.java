/*
 * Client-side container screen for a nexus block, with three tabs: Wave, Base (split into Defense,
 * Utility and Allies sub-tabs) and Personal. init creates every button once. repositionButtons
 * then decides which buttons are visible and where they sit, using activeTab, baseSubTab,
 * scrollOffset and the values synced into the menu. render calls repositionButtons every frame,
 * then draws the active tab, and those draw methods refresh button labels and enabled states.
 * Buttons only send packets to the server; the only state changed locally is the tab, sub-tab and
 * scroll position.
 */
package com.syvavik.wavedefense.screen;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.GatherItemsPacket;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.HighlightMobsPacket;
import com.syvavik.wavedefense.network.PlayerUpgradePacket;
import com.syvavik.wavedefense.network.RecallGuardsPacket;
import com.syvavik.wavedefense.network.RecyclePacket;
import com.syvavik.wavedefense.network.RegisterPacket;
import com.syvavik.wavedefense.network.SetDifficultyPacket;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.network.UpgradePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Scrolling is counted in whole rows, and every scrollable list shares the single scrollOffset
 * field.
 */
public class NexusScreen extends AbstractContainerScreen<NexusMenu> {

    // Layout constants — all slot coordinates live in menu; anything else here
    private static final int W = 220;
    /**
     * Panel size in pixels, copied into imageWidth/imageHeight so the parent screen centres the
     * panel and sets leftPos/topPos.
     */
    private static final int H = 280;

    // Scrollable upgrade viewport
    private static final int VIEWPORT_Y = 50;
    /**
     * Two full rows fit in the viewport (2 × 56 = 112 ≤ 120), which is why maxScroll subtracts 2
     * from each row count.
     */
    private static final int VIEWPORT_H = 120;
    private static final int ROW_H      = 56;

    // Upgrade buy-button geometry (absolute coords assigned in repositionButtons)
    private static final int BTN_X = 160, BTN_W = 50, BTN_H = 14;

    // ── Indices into UpgradeType.values() for each base sub-tab ──────────
    private static final int[] DEFENSE_IDX = {1, 2, 6};
    /**
     * Each entry is an UpgradeType ordinal; array order is display order, and
     * baseButtons.get(index) finds the matching buy button.
     */
    private static final int[] UTILITY_IDX = {0, 3, 5};

    /**
     * Index order here is the hero index used by heroButtons, menu.getHeroLevel/isHeroAlive, the
     * NexusBlockEntity cost arrays and the stat tables below.
     */
    private static final String[] HERO_NAMES = {
        "Tank Guardian", "Melee Guardian", "Ranged Guardian", "Healer Guardian"
    };

    // ── State ────────────────────────────────────────────────────────────
    private int activeTab    = 0;
    /**
     * Only read while activeTab == 1; setTab resets it to 0.
     */
    private int baseSubTab   = 0; // 0=Defense, 1=Utility, 2=Allies
    /**
     * Counted in rows, not pixels, and clamped to 0..maxScroll() by adjustScroll.
     */
    private int scrollOffset = 0;

    // ── Buttons ──────────────────────────────────────────────────────────
    private final List<Button> baseButtons     = new ArrayList<>();
    private final List<Button> personalButtons = new ArrayList<>();
    /**
     * Index i is hero i, in HERO_NAMES order.
     */
    private final List<Button> heroButtons     = new ArrayList<>(); // one per hero
    /**
     * Several of these buttons share the same bounds; the visibility rules in repositionButtons
     * show at most one of each overlapping group.
     */
    private Button registerBtn;
    private Button forceWaveBtn;
    private Button highlightBtn;
    private Button sharedConvertBtn;
    private Button personalConvertBtn;
    private Button gatherSharedBtn;
    private Button gatherPersonalBtn;
    private Button scrollUpBtn;
    private Button scrollDownBtn;
    private Button recallBtn;
    private Button resumeBtn;
    /**
     * The array index is the difficulty id sent in SetDifficultyPacket: 0 Easy, 1 Normal, 2 Hard,
     * 3 Insane.
     */
    private final Button[] diffBtns = new Button[4];
    private Button startGameBtn;
    private Button defenseSubTabBtn, utilitySubTabBtn, alliesSubTabBtn;

    /**
     * imageWidth/imageHeight are set before init runs, so the parent's centring uses the 220×280
     * panel.
     */
    public NexusScreen(NexusMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = W;
        this.imageHeight = H;
    }

    // ── Init ─────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // super.init computes leftPos/topPos, and every bounds call below depends on them.
        super.init();

        // Tab bar (y=2, h=14)
        addRenderableWidget(Button.builder(Component.literal("Wave"),     b -> setTab(0)).bounds(leftPos + 2,   topPos + 2, 58, 14).build());
        addRenderableWidget(Button.builder(Component.literal("Base"),     b -> setTab(1)).bounds(leftPos + 62,  topPos + 2, 58, 14).build());
        addRenderableWidget(Button.builder(Component.literal("Personal"), b -> setTab(2)).bounds(leftPos + 122, topPos + 2, 90, 14).build());

        // Base sub-tab bar (y=22, h=14)
        defenseSubTabBtn = addRenderableWidget(Button.builder(Component.literal("Defense"), b -> setBaseSubTab(0)).bounds(leftPos + 4,   topPos + 22, 66, 14).build());
        // Created on every tab; repositionButtons shows them only on the Base tab.
        utilitySubTabBtn = addRenderableWidget(Button.builder(Component.literal("Utility"), b -> setBaseSubTab(1)).bounds(leftPos + 72,  topPos + 22, 66, 14).build());
        alliesSubTabBtn  = addRenderableWidget(Button.builder(Component.literal("Allies"),  b -> setBaseSubTab(2)).bounds(leftPos + 140, topPos + 22, 76, 14).build());

        // Register / owner button
        registerBtn = addRenderableWidget(
            Button.builder(Component.literal("Register at Nexus").withStyle(ChatFormatting.GREEN),
                           b -> PacketDistributor.sendToServer(new RegisterPacket()))
                  .bounds(leftPos + 12, topPos + 148, 140, 16).build());

        // Creative / paused mode buttons
        forceWaveBtn = addRenderableWidget(
            Button.builder(Component.literal("▶ Force Wave").withStyle(ChatFormatting.YELLOW),
                           b -> PacketDistributor.sendToServer(new StartWavePacket()))
                  .bounds(leftPos + W - 82, topPos + 148, 76, 16).build());

        // Placed just left of Force Wave, at x = 220 − 82 − 60 = 78.
        highlightBtn = addRenderableWidget(
            Button.builder(Component.literal("✦ Highlight").withStyle(ChatFormatting.AQUA),
                           b -> PacketDistributor.sendToServer(new HighlightMobsPacket()))
                  .bounds(leftPos + W - 82 - 60, topPos + 148, 58, 16).build());

        // Shares its position with Register and Start Game; repositionButtons needs paused for
        // this one and !paused for Register.
        resumeBtn = addRenderableWidget(
            Button.builder(Component.literal("★ Resume Waves").withStyle(ChatFormatting.GOLD),
                           b -> PacketDistributor.sendToServer(new StartWavePacket()))
                  .bounds(leftPos + 12, topPos + 148, W - 24, 16).build());

        // Build base upgrade buttons
        baseButtons.clear();
        // One button per UpgradeType in ordinal order, so index equals ordinal. All start at one
        // placeholder spot until repositionButtons moves them.
        for (UpgradeType t : UpgradeType.values()) {
            baseButtons.add(addRenderableWidget(
                Button.builder(Component.literal("—"), b -> {
                    // Read at click time. Shift-clicking in creative asks for 25 levels in one
                    // packet; every other click asks for 1.
                    boolean bulk = hasShiftDown() && minecraft.player != null && minecraft.player.isCreative();
                    PacketDistributor.sendToServer(new UpgradePacket(t.ordinal(), bulk ? 25 : 1));
                }).bounds(leftPos + BTN_X, topPos + VIEWPORT_Y, BTN_W, BTN_H).build()));
        }

        // Build hero buttons: [0]=Tank, [1]=Melee, [2]=Ranged, [3]=Healer
        heroButtons.clear();
        // The "—" label is replaced by drawAlliesSubTab on each frame a button is visible.
        for (int i = 0; i < 4; i++) {
            final int idx = i;
            heroButtons.add(addRenderableWidget(
                Button.builder(Component.literal("—"), b -> {
                    // Checked at click time. A live hero sends an upgrade request; a dead or
                    // never-deployed hero sends a deploy request, matching the label
                    // drawAlliesSubTab shows.
                    boolean upgrade = menu.isHeroAlive(idx);
                    PacketDistributor.sendToServer(new HeroGuardPacket(idx, upgrade));
                }).bounds(leftPos + BTN_X, topPos + VIEWPORT_Y, BTN_W, BTN_H).build()));
        }

        // Build personal upgrade buttons
        personalButtons.clear();
        // Ordinal order, so personalButtons.get(i) pairs with PlayerUpgradeType.values()[i] in
        // drawPersonalTab.
        for (PlayerUpgradeType t : PlayerUpgradeType.values()) {
            personalButtons.add(addRenderableWidget(
                Button.builder(Component.literal("—"), b -> PacketDistributor.sendToServer(new PlayerUpgradePacket(t.ordinal())))
                      .bounds(leftPos + BTN_X, topPos + VIEWPORT_Y, BTN_W, BTN_H).build()));
        }

        // "Recall All Guardians" shortcut inside Allies sub-tab
        recallBtn = addRenderableWidget(
            Button.builder(Component.literal("Recall All").withStyle(ChatFormatting.GREEN),
                           b -> PacketDistributor.sendToServer(new RecallGuardsPacket()))
                  .bounds(leftPos + BTN_X, topPos + VIEWPORT_Y - 15, BTN_W, 12).build());

        // Scroll buttons on the right edge of the viewport
        scrollUpBtn = addRenderableWidget(
            Button.builder(Component.literal("▲"), b -> adjustScroll(-1))
                  .bounds(leftPos + W - 16, topPos + VIEWPORT_Y, 12, 12).build());

        // Sits on the viewport's bottom edge: y = 50 + 120 − 12 = 158.
        scrollDownBtn = addRenderableWidget(
            Button.builder(Component.literal("▼"), b -> adjustScroll(1))
                  .bounds(leftPos + W - 16, topPos + VIEWPORT_Y + VIEWPORT_H - 12, 12, 12).build());

        // Difficulty buttons
        int dbW = 100, dbPad = 8;
        // Same names and colours as the relabelling in drawWaveTab, which adds the selection
        // markers.
        String[] diffNames = {"Easy", "Normal", "Hard", "Insane"};
        ChatFormatting[] diffClrs = {
            ChatFormatting.GREEN, ChatFormatting.YELLOW, ChatFormatting.GOLD, ChatFormatting.RED
        };
        for (int i = 0; i < 4; i++) {
            final int di = i;
            // Two columns and two rows: Easy (8,116), Normal (112,116), Hard (8,132), Insane
            // (112,132), all relative to the panel.
            int bx = (i % 2 == 0) ? leftPos + dbPad : leftPos + dbPad + dbW + 4;
            int by = topPos + (i < 2 ? 116 : 132);
            diffBtns[i] = addRenderableWidget(
                Button.builder(Component.literal(diffNames[i]).withStyle(diffClrs[i]),
                               b -> PacketDistributor.sendToServer(new SetDifficultyPacket(di)))
                      .bounds(bx, by, dbW, 14).build());
        }

        // Same spot as Register; shown only while idle and registered or creative, the cases where
        // Register is hidden.
        startGameBtn = addRenderableWidget(
            Button.builder(Component.literal("▶ Start Game").withStyle(ChatFormatting.GREEN),
                           b -> PacketDistributor.sendToServer(new StartGamePacket()))
                  .bounds(leftPos + 12, topPos + 148, 140, 16).build());

        // Recycle convert buttons (same position; one visible at a time)
        int con_y = topPos + 172;
        // Shares bounds with the personal convert button. This one needs the Base tab and the
        // other needs the Personal tab, so they never both show. The flag false sends to the
        // shared pool, true to the player's own points.
        sharedConvertBtn = addRenderableWidget(
            Button.builder(Component.literal("→ Pool"),
                           b -> PacketDistributor.sendToServer(new RecyclePacket(false)))
                  .bounds(leftPos + 97, con_y, 58, 20).build());

        personalConvertBtn = addRenderableWidget(
            Button.builder(Component.literal("→ Mine"),
                           b -> PacketDistributor.sendToServer(new RecyclePacket(true)))
                  .bounds(leftPos + 97, con_y, 58, 20).build());

        // The same false/true split as the convert buttons, and the same tab rule keeps only one
        // Gather visible.
        gatherSharedBtn = addRenderableWidget(
            Button.builder(Component.literal("⬇ Gather").withStyle(ChatFormatting.GOLD),
                           b -> PacketDistributor.sendToServer(new GatherItemsPacket(false)))
                  .bounds(leftPos + 159, con_y, 53, 20).build());

        gatherPersonalBtn = addRenderableWidget(
            Button.builder(Component.literal("⬇ Gather").withStyle(ChatFormatting.GOLD),
                           b -> PacketDistributor.sendToServer(new GatherItemsPacket(true)))
                  .bounds(leftPos + 159, con_y, 53, 20).build());

        // Called last so repositionButtons sees every button created; the screen opens on the Wave
        // tab.
        setTab(0);
    }

    // ── Tab / sub-tab helpers ─────────────────────────────────────────────

    private void setTab(int tab) {
        // Resetting the sub-tab and scroll stops an offset from a longer list carrying over to the
        // new tab.
        activeTab    = tab;
        baseSubTab   = 0;
        scrollOffset = 0;
        repositionButtons();
    }

    private void setBaseSubTab(int sub) {
        // The offset goes back to 0 because each sub-tab has a different row count.
        baseSubTab   = sub;
        scrollOffset = 0;
        repositionButtons();
    }

    private void adjustScroll(int delta) {
        // Clamps to the current list. Example: Defense has maxScroll 1, so at offset 1 a further
        // +1 gives min(2, 1) = 1.
        scrollOffset = Math.max(0, Math.min(scrollOffset + delta, maxScroll()));
        repositionButtons();
    }

    private int maxScroll() {
        // Row count minus the two rows that fit, floored at 0. Defense and Utility have 3 rows
        // each, giving 1.
        if (activeTab == 1) {
            int total = switch (baseSubTab) {
                case 0  -> DEFENSE_IDX.length;
                case 1  -> UTILITY_IDX.length;
                // Allies has five rows (four heroes plus golems), giving a maxScroll of 3.
                default -> 4 + 1; // 4 hero rows + 1 golem row
            };
            return Math.max(0, total - 2);
        }
        if (activeTab == 2) {
            // The switch in dynamicPersonalDesc names four PlayerUpgradeType constants and has no
            // default, so there are four types and this returns 2.
            return Math.max(0, PlayerUpgradeType.values().length - 2);
        }
        return 0;
    }

    private void repositionButtons() {
        // Every list button is hidden first; only rows of the current list that lie fully inside
        // the viewport are turned back on below.
        baseButtons.forEach(b -> b.visible = false);
        personalButtons.forEach(b -> b.visible = false);
        heroButtons.forEach(b -> b.visible = false);
        // The null checks let this run before init has created the buttons.
        if (defenseSubTabBtn != null) defenseSubTabBtn.visible = (activeTab == 1);
        if (utilitySubTabBtn != null) utilitySubTabBtn.visible = (activeTab == 1);
        if (alliesSubTabBtn  != null) alliesSubTabBtn.visible  = (activeTab == 1);

        if (activeTab == 1) {
            if (baseSubTab == 0 || baseSubTab == 1) {
                // Defense or Utility — use baseButtons
                int[] indices = (baseSubTab == 0) ? DEFENSE_IDX : UTILITY_IDX;
                for (int row = 0; row < indices.length; row++) {
                    Button btn = baseButtons.get(indices[row]);
                    // Example: with scroll 0, row 0 gives 50, row 1 gives 106, and row 2 gives
                    // 162, whose bottom edge (218) passes the viewport's 170, so it stays hidden.
                    int rowRelY = VIEWPORT_Y + (row - scrollOffset) * ROW_H;
                    btn.setX(leftPos + BTN_X);
                    // Pins the button 2 px above the row's bottom edge: rowRelY + 56 − 14 − 2 =
                    // rowRelY + 40.
                    btn.setY(topPos + rowRelY + ROW_H - BTN_H - 2);
                    // A row that is only partly visible is still drawn, clipped by the scissor,
                    // but gets no clickable button.
                    btn.visible = (rowRelY >= VIEWPORT_Y && rowRelY + ROW_H <= VIEWPORT_Y + VIEWPORT_H);
                }
            } else {
                // Allies sub-tab — heroButtons for Tank/Melee/Ranged/Healer
                for (int i = 0; i < 4; i++) {
                    Button btn = heroButtons.get(i);
                    int rowRelY = VIEWPORT_Y + (i - scrollOffset) * ROW_H;
                    btn.setX(leftPos + BTN_X);
                    btn.setY(topPos + rowRelY + ROW_H - BTN_H - 2);
                    btn.visible = (rowRelY >= VIEWPORT_Y && rowRelY + ROW_H <= VIEWPORT_Y + VIEWPORT_H);
                }
                // Iron Golem row, fifth in the list, uses the GUARDIANS upgrade button
                Button golemBtn = baseButtons.get(UpgradeType.GUARDIANS.ordinal());
                int golemRelY = VIEWPORT_Y + (4 - scrollOffset) * ROW_H;
                golemBtn.setX(leftPos + BTN_X);
                golemBtn.setY(topPos + golemRelY + ROW_H - BTN_H - 2);
                golemBtn.visible = (golemRelY >= VIEWPORT_Y && golemRelY + ROW_H <= VIEWPORT_Y + VIEWPORT_H);
            }
        } else if (activeTab == 2) {
            // Personal upgrades
            for (int i = 0; i < personalButtons.size(); i++) {
                Button btn = personalButtons.get(i);
                int rowRelY = VIEWPORT_Y + (i - scrollOffset) * ROW_H;
                btn.setX(leftPos + BTN_X);
                btn.setY(topPos + rowRelY + ROW_H - BTN_H - 2);
                btn.visible = (rowRelY >= VIEWPORT_Y && rowRelY + ROW_H <= VIEWPORT_Y + VIEWPORT_H);
            }
        }

        // Scroll buttons (shown when there is more content than fits)
        boolean hasScroll = (activeTab == 1 || activeTab == 2) && maxScroll() > 0;
        if (scrollUpBtn   != null) { scrollUpBtn.visible   = hasScroll; scrollUpBtn.active   = (scrollOffset > 0); }
        // Each arrow stays visible but is disabled at its end of the range, so clicks cannot push
        // the offset out of bounds.
        if (scrollDownBtn != null) { scrollDownBtn.visible = hasScroll; scrollDownBtn.active = (scrollOffset < maxScroll()); }

        // Recall button: Allies sub-tab only
        if (recallBtn != null) {
            recallBtn.visible = (activeTab == 1 && baseSubTab == 2);
        }

        // ── Wave tab buttons ─────────────────────────────────────────────
        boolean idle       = menu.getPhase() == 0;
        // Owners count as registered for every rule below.
        boolean reg        = menu.isRegistered() || menu.isOwner();
        boolean paused     = menu.getPhase() == 4;

        // Difficulty can only be picked on the Wave tab before a game starts.
        for (Button b : diffBtns)
            if (b != null) b.visible = (activeTab == 0 && idle);
        // Creative players can start without registering.
        if (startGameBtn != null)
            startGameBtn.visible = (activeTab == 0 && idle && (reg || isCreative()));

        // Register hides when the player is registered, paused or creative, so it never overlaps
        // Start Game or Resume Waves at the same spot.
        if (registerBtn   != null) registerBtn.visible   = (activeTab == 0 && !reg && !paused && !isCreative());
        // Force Wave and Highlight appear only for creative players while a game is running and
        // not paused.
        if (forceWaveBtn  != null) forceWaveBtn.visible  = (activeTab == 0 && isCreative() && !idle && !paused);
        if (highlightBtn  != null) highlightBtn.visible  = (activeTab == 0 && isCreative() && !idle && !paused);
        // Unlike Start Game, creative mode alone is not enough here; the player must be registered
        // or the owner.
        if (resumeBtn     != null) resumeBtn.visible     = (activeTab == 0 && paused &&
            (menu.isRegistered() || menu.isOwner()));

        // ── Recycle convert buttons ───────────────────────────────────────
        int rl         = menu.getRecycleLevel();
        // Convert and gather controls need a recycle level above 0, and the personal pair also
        // needs registration or creative.
        boolean onUtil = (activeTab == 1 && rl > 0);
        boolean onPers = (activeTab == 2 && rl > 0 && (reg || isCreative()));
        if (sharedConvertBtn   != null) sharedConvertBtn.visible   = onUtil;
        if (gatherSharedBtn    != null) gatherSharedBtn.visible    = onUtil;
        if (personalConvertBtn != null) personalConvertBtn.visible = onPers;
        if (gatherPersonalBtn  != null) gatherPersonalBtn.visible  = onPers;
    }

    // ── Background (renderBg) ─────────────────────────────────────────────

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Panel background
        g.fill(leftPos, topPos, leftPos + W, topPos + H, 0xFF2E2C26);
        // Darker strip behind the tab bar, which runs from y = 0 to 18.
        g.fill(leftPos, topPos, leftPos + W, topPos + 18, 0xFF4A4840);

        // Active tab tint
        int[] tabX = {2, 62, 122};
        // These match the tab button bounds in init; activeTab indexes them directly, so it must
        // stay within 0–2.
        int[] tabW = {58, 58, 90};
        g.fill(leftPos + tabX[activeTab], topPos + 2,
               leftPos + tabX[activeTab] + tabW[activeTab], topPos + 16, 0xFF706A58);

        // Base sub-tab tint
        if (activeTab == 1) {
            int[] subTabX = {4, 72, 140};
            // Mirrors the sub-tab button bounds (x 4/72/140, widths 66/66/76).
            int[] subTabW = {66, 66, 76};
            g.fill(leftPos + subTabX[baseSubTab], topPos + 22,
                   leftPos + subTabX[baseSubTab] + subTabW[baseSubTab], topPos + 36, 0xFF706A58);
        }

        // Viewport bottom edge
        g.fill(leftPos + 4, topPos + VIEWPORT_Y + VIEWPORT_H,
               leftPos + W - 4, topPos + VIEWPORT_Y + VIEWPORT_H + 1, 0x66C8B880);

        // Recycle section background (shown on Base and Personal tabs at rl > 0)
        int rl = menu.getRecycleLevel();
        // The same test appears in render and renderSlot, so the recycle slot, its background and
        // its buttons appear and disappear together.
        boolean showRecycle = (rl > 0) && (activeTab == 1 || activeTab == 2);
        int rBase = 172;
        if (showRecycle) {
            // Covers y 171–193, framing the 20 px tall convert and gather buttons placed at y 172.
            g.fill(leftPos, topPos + rBase - 1, leftPos + W, topPos + rBase + 20 + 1, 0xFF3E3C34);
        }

        // Wave tab slot separator
        g.fill(leftPos + 4, topPos + 195 - 4, leftPos + W - 4, topPos + 195 - 3, 0x66C8B880);
        // Inventory separator
        g.fill(leftPos + 4, topPos + 253 - 4, leftPos + W - 4, topPos + 253 - 3, 0x44C8B880);

        // Slots
        for (Slot slot : menu.slots) {
            // Frames for recycle slots are skipped while the section is hidden; renderSlot skips
            // their items in the same case.
            if (slot.container == menu.recycleContainer && !showRecycle) continue;
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            // Slots are drawn as an 18×18 dark border with a 16×16 inner square instead of a
            // texture.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF000000);
            g.fill(sx,     sy,     sx + 16, sy + 16, 0xFF8B8B8B);
        }
    }

    // ── Foreground (render) ───────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Running this each frame keeps visibility in step with synced menu values such as phase,
        // registration and recycle level without any change events.
        repositionButtons();

        int rl       = menu.getRecycleLevel();
        boolean showRecycle = (rl > 0) && (activeTab == 1 || activeTab == 2);
        // Runs before super.render so the convert button is drawn with its current value and
        // enabled state in this frame.
        updateRecycleButtons(rl, showRecycle);

        renderBackground(g, mx, my, pt);
        super.render(g, mx, my, pt);

        if (showRecycle)
            g.drawString(font, "Recycle:", leftPos + 8, topPos + 172 + 6, 0xFFAAAAAA, false);

        // Tab content is drawn after the widgets, so labels and enabled states set inside these
        // methods show on the next frame.
        switch (activeTab) {
            case 0 -> drawWaveTab(g);
            case 1 -> drawBaseTab(g);
            case 2 -> drawPersonalTab(g);
        }

        renderTooltip(g, mx, my);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom layout.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // no vanilla titles
    }

    @Override
    protected void renderSlot(GuiGraphics g, Slot slot) {
        int rl = menu.getRecycleLevel();
        boolean showRecycle = (rl > 0) && (activeTab == 1 || activeTab == 2);
        // Skips drawing the recycle slot's item whenever the recycle section is hidden.
        if (slot.container == menu.recycleContainer && !showRecycle) return;
        super.renderSlot(g, slot);
    }

    // ── Recycle button label ──────────────────────────────────────────────

    private void updateRecycleButtons(int rl, boolean show) {
        // When hidden, the convert button keeps its old label, since it is not visible anyway.
        if (!show) return;
        ItemStack preview =
            menu.recycleContainer.getItem(0);
        // Example: an item worth 4 with recycle level 2 gives 8, so the label reads "→ Pool +8" in
        // aqua.
        int value = preview.isEmpty() ? 0
            : WaveManager.getItemValue(preview) * rl;
        boolean hasValue   = value > 0;
        boolean isPersonal = (activeTab == 2);

        // With nothing worth converting, the label has no amount, turns gray and the button is
        // disabled.
        String lbl = (isPersonal ? "→ Mine" : "→ Pool") + (hasValue ? " +" + value : "");
        ChatFormatting clr = !hasValue ? ChatFormatting.GRAY
            : isPersonal ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA;

        // Only the button for the current tab is updated; on the Wave tab neither is reached
        // because show is false.
        Button btn = isPersonal ? personalConvertBtn : sharedConvertBtn;
        if (btn != null) {
            btn.active = hasValue;
            btn.setMessage(Component.literal(lbl).withStyle(clr));
        }
    }

    // ── Wave Tab ──────────────────────────────────────────────────────────

    private void drawWaveTab(GuiGraphics g) {
        int phase   = menu.getPhase();
        int wave    = menu.getWaveNumber();
        int secs    = menu.getSecondsLeft();
        int cur     = menu.getCurrentHp();
        int max     = menu.getMaxHp();
        int perLvl  = menu.getPerimeterLevel();

        int lx = leftPos + 8, ty = topPos + 50;

        // Phase 1 and 3 show wave + 1 because they count down to the next wave; phase 2 shows the
        // wave in progress.
        String status = switch (phase) {
            case 0  -> "Select a difficulty to begin.";
            case 1  -> "Wave " + (wave + 1) + " begins in " + fmt(secs);
            case 2  -> "WAVE " + wave + " active  |  " + fmt(secs) + " left";
            case 3  -> "Rest — Wave " + (wave + 1) + " in " + fmt(secs);
            case 4  -> "★ PAUSED at Wave " + wave;
            default -> "";
        };
        g.drawString(font, status, lx, ty, 0xFFFFAA00, false);
        ty += 12;

        // The extra hint line appears only when paused; otherwise a 2 px gap keeps the spacing
        // similar.
        if (phase == 4) {
            g.drawString(font, "Click Resume Waves to continue", lx, ty, 0xFFCCAA00, false);
            ty += 12;
        } else {
            ty += 2;
        }

        // The wave counter is hidden until the first wave number is above 0.
        if (wave > 0) {
            g.drawString(font, "Wave: " + wave + " / 100", lx, ty, 0xFFFFFFFF, false);
            ty += 12;
        }

        // HP bar
        g.drawString(font, "Nexus HP", lx, ty, 0xFFCCCCCC, false);
        ty += 10;
        // The bar is 202 px wide; 50 of 100 HP fills 50 × 202 / 100 = 101 px. The max > 0 check
        // avoids dividing by zero.
        int bw = W - 18, fill = max > 0 ? cur * bw / max : 0;
        // Green above half, orange above a quarter, red otherwise. Exactly 50 of 100 is not above
        // half, so it shows orange.
        int hc = cur > max * 0.5f ? 0xFF22CC22 : cur > max * 0.25f ? 0xFFCC8800 : 0xFFCC2222;
        g.fill(leftPos + 7, ty, leftPos + 7 + bw, ty + 10, 0xFF555550);
        g.fill(leftPos + 7, ty, leftPos + 7 + fill, ty + 10, hc);
        String hp = cur + " / " + max;
        // Centres the HP text within the bar by subtracting half the text width from the bar's
        // midpoint.
        g.drawString(font, hp, leftPos + 7 + bw / 2 - font.width(hp) / 2, ty + 1, 0xFFFFFFFF, false);
        ty += 16;

        // Perimeter count
        g.drawString(font, "Perimeter: " + (24 + perLvl * 8) + " blocks", lx, ty, 0xFFAAAAAA, false);
        ty += 12;

        // Register status
        boolean reg = menu.isRegistered() || menu.isOwner();
        // Three messages: not registered, owner, or registered but not owner.
        g.drawString(font,
            !reg ? "Register below to earn personal points"
                 : menu.isOwner() ? "You own this Nexus" : "Registered ✔",
            lx, ty, !reg ? 0xFF88FF88 : menu.isOwner() ? 0xFFFFDD44 : 0xFF44FFAA, false);

        // ── Difficulty preview (shown during IDLE) ──────────────────────
        if (phase == 0) {
            String[]        names = {"Easy", "Normal", "Hard", "Insane"};
            ChatFormatting[] clrs = {ChatFormatting.GREEN, ChatFormatting.YELLOW, ChatFormatting.GOLD, ChatFormatting.RED};
            // Only the difficulty the menu reports as selected gets bold » « markers. This runs
            // only in phase 0, the only phase in which these buttons are visible.
            int sel = menu.getDifficulty();
            for (int i = 0; i < 4; i++) {
                if (diffBtns[i] == null) continue;
                boolean selected = (i == sel);
                Component lbl = selected
                    ? Component.literal("» " + names[i] + " «").withStyle(ChatFormatting.BOLD, clrs[i])
                    : Component.literal(names[i]).withStyle(clrs[i]);
                diffBtns[i].setMessage(lbl);
            }
        }
    }

    // ── Base Tab ──────────────────────────────────────────────────────────

    private void drawBaseTab(GuiGraphics g) {
        // Shared points header
        int pts = menu.getPoints();
        // Drawn at y 38, between the sub-tab bar and the viewport.
        g.drawString(font, "Shared Points: " + pts, leftPos + 8, topPos + 38, 0xFFFFDD00, false);

        switch (baseSubTab) {
            case 0  -> drawUpgradeList(g, DEFENSE_IDX, pts);
            case 1  -> drawUpgradeList(g, UTILITY_IDX, pts);
            case 2  -> drawAlliesSubTab(g, pts);
        }
    }

    /** Draws upgrade rows for a set of indices into UpgradeType.values(). */
    private void drawUpgradeList(GuiGraphics g, int[] typeIndices, int pts) {
        UpgradeType[] all = UpgradeType.values();
        // Clips all row drawing to the viewport (y 50–170), so partly visible rows are cut off
        // cleanly.
        g.enableScissor(leftPos, topPos + VIEWPORT_Y, leftPos + W, topPos + VIEWPORT_Y + VIEWPORT_H);

        for (int row = 0; row < typeIndices.length; row++) {
            UpgradeType t    = all[typeIndices[row]];
            int level        = menu.getBaseLevelFor(t);
            // The price shown and checked is for the next level, derived from the current level.
            int cost         = t.costAtLevel(level);

            int rowRelY = VIEWPORT_Y + (row - scrollOffset) * ROW_H;
            int absY    = topPos + rowRelY;

            // Rows wholly outside the viewport are skipped; partly visible ones are drawn and
            // clipped.
            if (absY + ROW_H <= topPos + VIEWPORT_Y || absY >= topPos + VIEWPORT_Y + VIEWPORT_H) continue;

            if (row > 0)
                g.fill(leftPos + 4, absY, leftPos + W - 20, absY + 1, 0x44C8B880);

            g.drawString(font, t.displayName, leftPos + 8,  absY + 3,  0xFFFFFFFF, false);
            g.drawString(font, dynamicDesc(t, level), leftPos + 8, absY + 15, 0xFFAAAAAA, false);
            g.drawString(font, "Lv " + level, leftPos + BTN_X, absY + 3, 0xFFFFDD44, false);

            Button btn    = baseButtons.get(typeIndices[row]);
            // Creative players see the button enabled whatever their point total.
            btn.active    = isCreative() || pts >= cost;
            btn.setMessage(Component.literal(cost + "pt")
                .withStyle(btn.active ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        g.disableScissor();
    }

    /** Draws the Allies sub-tab hero rows. */
    private void drawAlliesSubTab(GuiGraphics g, int pts) {
        // Same clipping as drawUpgradeList; it stays on for the golem row below.
        g.enableScissor(leftPos, topPos + VIEWPORT_Y, leftPos + W, topPos + VIEWPORT_Y + VIEWPORT_H);

        for (int i = 0; i < 4; i++) {
            int heroLevel    = menu.getHeroLevel(i);
            boolean alive    = menu.isHeroAlive(i);

            int rowRelY = VIEWPORT_Y + (i - scrollOffset) * ROW_H;
            int absY    = topPos + rowRelY;

            if (absY + ROW_H <= topPos + VIEWPORT_Y || absY >= topPos + VIEWPORT_Y + VIEWPORT_H) continue;

            if (i > 0)
                g.fill(leftPos + 4, absY, leftPos + W - 20, absY + 1, 0x44C8B880);

            g.drawString(font, HERO_NAMES[i], leftPos + 8, absY + 3, 0xFFFFFFFF, false);

            String desc;
            int descColor;
            // Level 0 means never deployed; a level above 0 with no living hero is shown as KIA.
            if (heroLevel == 0) {
                desc      = "Not Deployed";
                descColor = 0xFF888888;
            } else if (alive) {
                desc      = "Active  Lv." + heroLevel;
                descColor = 0xFF44FF88;
            } else {
                desc      = "KIA";
                descColor = 0xFFFF4444;
            }
            g.drawString(font, desc, leftPos + 8, absY + 14, descColor, false);

            // Stats and the ability line appear only once a hero has a level, because heroStatLine
            // scales from level 1.
            if (heroLevel > 0) {
                g.drawString(font, "Lv." + heroLevel, leftPos + BTN_X, absY + 3, 0xFFFFDD44, false);
                // Stats line (HP + Atk)
                g.drawString(font, heroStatLine(i, heroLevel), leftPos + 8, absY + 24, 0xFF88CCFF, false);
                // Abilities line with level-lock indicators
                drawAbilityLine(g, i, heroLevel, leftPos + 8, absY + 36);
            }

            // Button state
            Button btn = heroButtons.get(i);
            // Only visible buttons are relabelled; hidden rows keep whatever label they had.
            if (btn.visible) {
                if (!alive) {
                    // A dead or undeployed hero shows the spawn cost; a living one shows the
                    // upgrade cost, matching what the click handler sends.
                    int cost  = NexusBlockEntity.HERO_SPAWN_COSTS[i];
                    String lbl = (heroLevel == 0 ? "Deploy " : "Re-deploy ") + cost + "pt";
                    btn.active = isCreative() || pts >= cost;
                    btn.setMessage(Component.literal(lbl)
                        .withStyle(btn.active ? ChatFormatting.GREEN : ChatFormatting.RED));
                } else {
                    int cost = NexusBlockEntity.HERO_UPGRADE_COSTS[i];
                    btn.active = isCreative() || pts >= cost;
                    btn.setMessage(Component.literal("Upgrade " + cost + "pt")
                        .withStyle(btn.active ? ChatFormatting.AQUA : ChatFormatting.RED));
                }
            }
        }

        // Iron Golem row (fifth row, after the heroes)
        int golemLevel = menu.getBaseLevelFor(UpgradeType.GUARDIANS);
        int golemCost  = UpgradeType.GUARDIANS.costAtLevel(golemLevel);
        int golemRelY  = VIEWPORT_Y + (4 - scrollOffset) * ROW_H;
        int golemAbsY  = topPos + golemRelY;

        // The inverse of the skip test used for the other rows: any overlap with the viewport
        // means the row is drawn.
        if (golemAbsY + ROW_H > topPos + VIEWPORT_Y && golemAbsY < topPos + VIEWPORT_Y + VIEWPORT_H) {
            g.fill(leftPos + 4, golemAbsY, leftPos + W - 20, golemAbsY + 1, 0x44C8B880);
            g.drawString(font, "Iron Golems", leftPos + 8,  golemAbsY + 3,  0xFFFFFFFF, false);
            // Two golems per GUARDIANS level, e.g. level 3 shows "6 active".
            g.drawString(font, golemLevel * 2 + " active", leftPos + 8, golemAbsY + 15, 0xFFAAAAAA, false);
            g.drawString(font, "Lv." + golemLevel, leftPos + BTN_X, golemAbsY + 3, 0xFFFFDD44, false);

            Button golemBtn = baseButtons.get(UpgradeType.GUARDIANS.ordinal());
            if (golemBtn.visible) {
                golemBtn.active = isCreative() || pts >= golemCost;
                golemBtn.setMessage(Component.literal(golemCost + "pt")
                    .withStyle(golemBtn.active ? ChatFormatting.GREEN : ChatFormatting.RED));
            }
        }

        g.disableScissor();
    }

    // ── Personal Tab ──────────────────────────────────────────────────────

    private void drawPersonalTab(GuiGraphics g) {
        // Creative players may use personal upgrades without registering.
        boolean eligible = menu.isRegistered() || menu.isOwner() || isCreative();
        if (!eligible) {
            g.drawString(font, "Register at the Nexus (Wave tab)", leftPos + 12, topPos + 50, 0xFFFF8888, false);
            g.drawString(font, "to unlock personal upgrades.", leftPos + 12, topPos + 63, 0xFF888888, false);
            personalButtons.forEach(b -> b.visible = false);
            return;
        }

        int pts = menu.getPersonalPoints();
        // Drawn at y 20 and 30, space the Base tab uses for its sub-tab bar, which is hidden on
        // this tab.
        g.drawString(font, "Personal Points: " + pts, leftPos + 8, topPos + 20, 0xFFFFDD00, false);
        g.drawString(font, "Lost on death. Visit Nexus to restore.", leftPos + 8, topPos + 30, 0xFF887766, false);

        g.enableScissor(leftPos, topPos + VIEWPORT_Y, leftPos + W, topPos + VIEWPORT_Y + VIEWPORT_H);

        PlayerUpgradeType[] types = PlayerUpgradeType.values();
        for (int i = 0; i < types.length; i++) {
            PlayerUpgradeType t = types[i];
            int level = menu.getPersonalLevel(t);
            // Cost of the next level, from the player's current level of this upgrade.
            int cost  = t.costAtLevel(level);

            int rowRelY = VIEWPORT_Y + (i - scrollOffset) * ROW_H;
            int absY    = topPos + rowRelY;

            if (absY + ROW_H <= topPos + VIEWPORT_Y || absY >= topPos + VIEWPORT_Y + VIEWPORT_H) continue;

            if (i > 0)
                g.fill(leftPos + 4, absY, leftPos + W - 20, absY + 1, 0x44C8B880);

            g.drawString(font, t.displayName,                leftPos + 8,  absY + 3,  0xFFFFFFFF, false);
            g.drawString(font, dynamicPersonalDesc(t, level),leftPos + 8,  absY + 15, 0xFFAAAAAA, false);
            g.drawString(font, "Lv " + level,                leftPos + BTN_X, absY + 3, 0xFFFFDD44, false);

            Button btn = personalButtons.get(i);
            // Checked against personal points, not the shared points used on the Base tab.
            btn.active  = isCreative() || pts >= cost;
            btn.setMessage(Component.literal(cost + "pt")
                .withStyle(btn.active ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        g.disableScissor();
    }

    // ── Hero stat/ability helpers ─────────────────────────────────────────

    private static final double[] HERO_BASE_HP  = {150.0, 60.0, 45.0, 20.0};
    /**
     * Level-1 values per hero index; the healer's attack value is not shown, because heroStatLine
     * prints heal instead.
     */
    private static final double[] HERO_BASE_ATK = {  4.0, 16.0,  7.0,  2.0};

    private static String heroStatLine(int heroIdx, int level) {
        // Each level above 1 adds 30%. Example: Tank at level 3 gives mult 1.6, HP 150 × 1.6 = 240
        // and Atk (int) 6.4 = 6.
        double mult = 1.0 + 0.3 * (level - 1);
        int hp = (int)(HERO_BASE_HP[heroIdx] * mult);
        // The healer line shows heal as 8 per level, e.g. 24 at level 3.
        if (heroIdx == 3) return "HP: " + hp + "  Heal: " + (8 * level) + "hp";
        int atk = (int)(HERO_BASE_ATK[heroIdx] * mult);
        return "HP: " + hp + "  Atk: " + atk;
    }

    /**
     * One row per hero index; the labels are drawn exactly as written.
     */
    private static final String[][] ABILITY_NAMES  = {
        {"Taunt", "Slam", "BCry", "LStand"},   // Tank
        {"MStrike", "Whirl", "Berserk"},        // Melee
        {"PShot", "Volley", "AStorm"},          // Ranged
        {"MHeal", "Regen", "DShield"}           // Healer
    };
    /**
     * Parallel to ABILITY_NAMES: entry [h][i] is the hero level that unlocks ability i of hero h.
     */
    private static final int[][] ABILITY_LEVELS = {
        {1, 3, 5, 10}, {3, 5, 10}, {3, 5, 10}, {3, 5, 10}
    };

    /**
     * Draws labels left to right with "|" separators, advancing x by each text width plus 2 px.
     */
    private void drawAbilityLine(GuiGraphics g, int heroIdx, int level, int lx, int y) {
        int x = lx;
        for (int i = 0; i < ABILITY_NAMES[heroIdx].length; i++) {
            if (i > 0) {
                g.drawString(font, "|", x, y, 0xFF444444, false);
                x += font.width("|") + 2;
            }
            int unlock  = ABILITY_LEVELS[heroIdx][i];
            boolean unlocked = level >= unlock;
            // A locked ability shows its unlock level after a dot, e.g. Melee at level 4 shows
            // "MStrike", "Whirl·5" and "Berserk·10".
            String label = unlocked ? ABILITY_NAMES[heroIdx][i]
                                    : ABILITY_NAMES[heroIdx][i] + "·" + unlock;
            g.drawString(font, label, x, y, unlocked ? 0xFFFFDD44 : 0xFF666666, false);
            x += font.width(label) + 2;
        }
    }

    // ── Dynamic description helpers ───────────────────────────────────────

    private static String dynamicDesc(UpgradeType t, int level) {
        // This switch has no default, so it must name every UpgradeType constant.
        return switch (t) {
            case PERIMETER -> "Radius: " + (24 + level * 8) + " blocks";
            // Each level multiplies HP by 1.5, e.g. level 2 gives 100 × 2.25 = 225.
            case NEXUS_HP  -> "Max HP: " + (int)(100.0 * Math.pow(1.5, level));
            case SLOW_FIELD -> level == 0 ? t.description : "Slowness " + level + " in perimeter";
            case WAVE_DELAY -> "+" + (level * 30) + "s extra rest";
            case GUARDIANS  -> (level * 2) + " iron golems active";
            case RECYCLE    -> level == 0 ? t.description : level + "× item value";
            // 0.5 damage per second per level, e.g. level 3 shows "1.5 dmg/sec in perimeter".
            case HALLOWED_GROUND -> level == 0 ? t.description
                : String.format("%.1f dmg/sec in perimeter", level * 0.5f);
        };
    }

    private static String dynamicPersonalDesc(PlayerUpgradeType t, int level) {
        // Level 0 falls back to the type's own description, before the switch is reached.
        if (level == 0) return t.description;
        return switch (t) {
            case SPEED  -> "Speed " + level;
            case HEALTH -> "+" + level + " max HP";
            case DAMAGE -> "Strength " + level + " (+" + (level * 3) + " dmg)";
            // Example: level 3 gives "+1.5 armor (~3% dmg resist)".
            case ARMOR  -> String.format("+%.1f armor (~%d%% dmg resist)", level * 0.5, level);
        };
    }

    // ── Scroll wheel ──────────────────────────────────────────────────────

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Only the Base and Personal tabs scroll; other tabs pass the event to the parent.
        if (activeTab != 1 && activeTab != 2)
            return super.mouseScrolled(mx, my, dx, dy);
        // A negative dy (wheel down) moves one row further down the list; the event is consumed
        // either way.
        adjustScroll(dy < 0 ? 1 : -1);
        return true;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private boolean isCreative() {
        // The null checks cover the cases where the client or its player is not yet available.
        return minecraft != null && minecraft.player != null && minecraft.player.isCreative();
    }

    private static String fmt(int secs) {
        // Whole minutes plus the remainder, e.g. 125 seconds shows "2m 5s"; under 60 shows seconds
        // only.
        if (secs >= 60) return (secs / 60) + "m " + (secs % 60) + "s";
        return secs + "s";
    }
}

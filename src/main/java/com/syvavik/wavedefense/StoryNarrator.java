/*
 * Turns game events into styled chat lines that go to every online player and are echoed to the
 * server log. The events are nexus activation, game start, the start and end of each wave, boss
 * spawns and victory. Single lines go out at once through broadcast. Longer passages go through
 * aegisSeq or malacharSeq, which build each Component up front and schedule it on one shared
 * daemon timer thread. That thread then hands the line back to the server thread through
 * MinecraftServer.execute before it is sent. A line's delivery time is fixed when it is scheduled
 * as start plus index times gap, and nothing here cancels a scheduled line, so the one static
 * scheduler is the only shared state.
 */
package com.syvavik.wavedefense;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Centralises all AEGIS / MALACHAR narration.
 *
 * Long AEGIS sequences are scheduled individually via a single-threaded
 * ScheduledExecutorService and handed back to the server thread for broadcast.
 */
public final class StoryNarrator {

    /**
     * Private so the class cannot be instantiated; every member is static and reached as
     * StoryNarrator.something.
     */
    private StoryNarrator() {}

    // ── Scheduler ──────────────────────────────────────────────────────────
    private static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(r -> {
                // Thread factory for the shared scheduler: one named thread runs every timed
                // narration task in order of due time, and its only work is posting tasks to the
                // server thread, so it never touches players or the network itself.
                Thread t = new Thread(r, "StoryNarrator");
                // Daemon, so pending narration timers never keep the JVM alive at shutdown; lines
                // still queued when the process exits are abandoned rather than sent.
                t.setDaemon(true);
                return t;
            });

    // ── Prefix formatters ──────────────────────────────────────────────────

    public static Component malachar(String text) {
        // Label and text are separate siblings under an unstyled empty root, so the bold on the
        // label does not carry into the text; both parts are dark red only because each sets that
        // colour. malacharSeq formats every line through here.
        return Component.empty()
                .append(Component.literal("[\u221e MALACHAR \u221e] ")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                .append(Component.literal(text).withStyle(ChatFormatting.DARK_RED));
    }

    /**
     * Builds an AEGIS chat line: a bold aqua label followed by plain aqua text. Every line
     * scheduled through aegisSeq passes through here, as do most single wave messages and the
     * boss-spawn fallback.
     */
    public static Component aegis(String text) {
        return Component.empty()
                .append(Component.literal("[AEGIS] ")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(text).withStyle(ChatFormatting.AQUA));
    }

    /**
     * Narration-style line with a bold white label, then the text in gray italics; the italic
     * style is set only on the text sibling, so the label stays upright.
     */
    public static Component prologue(String text) {
        return Component.empty()
                .append(Component.literal("[PROLOGUE] ")
                        .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .append(Component.literal(text)
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    // ── Broadcast ──────────────────────────────────────────────────────────

    public static void broadcast(MinecraftServer server, Component msg) {
        // Reads the player list at the moment this runs, not when a line was scheduled, so a
        // player who joins partway through a sequence receives only the lines that fire after
        // joining.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(msg);
        }
        // Logs the flattened text from getString, which drops all styling, so the console shows
        // for example "[Story] [AEGIS] Enemy contact..." exactly once per line, even when zero
        // players are online.
        WaveDefenseMod.LOGGER.info("[Story] {}", msg.getString());
    }

    // ── Slow-drip helpers ──────────────────────────────────────────────────

    /**
     * Schedules AEGIS lines one at a time.
     *
     * @param srv      server to broadcast on
     * @param startMs  delay before first line in ms
     * @param gapMs    gap between consecutive lines in ms
     * @param lines    lines (prefix is added automatically)
     */
    private static void aegisSeq(MinecraftServer srv, long startMs, long gapMs, String... lines) {
        // Line i is due at startMs + i * gapMs; with startMs 0 and gapMs 1800, three lines land at
        // 0, 1800 and 3600 ms. i is widened to long before the multiply, so large counts or gaps
        // do not overflow int, and an empty lines array schedules nothing.
        for (int i = 0; i < lines.length; i++) {
            // The component is built now, on the caller's thread, so the timer task carries a
            // finished message and does no formatting later.
            Component m = aegis(lines[i]);
            // The timer thread does not send directly; srv.execute queues broadcast onto the
            // server's own thread, where the player list and network sends are handled. Each call
            // adds its own independent timers, so two sequences that overlap in time interleave
            // line by line by due time.
            SCHEDULER.schedule(() -> srv.execute(() -> broadcast(srv, m)),
                    startMs + i * gapMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Schedules MALACHAR lines one at a time.
     */
    private static void malacharSeq(MinecraftServer srv, long startMs, long gapMs, String... lines) {
        // Same timing rule as aegisSeq, t = startMs + i * gapMs, but each line gets the MALACHAR
        // prefix; timers from both helpers share the one scheduler thread and merge into a single
        // timeline.
        for (int i = 0; i < lines.length; i++) {
            Component m = malachar(lines[i]);
            // The task captures only m and srv, both fixed before scheduling; the changing loop
            // index cannot be captured, which is why the message is built into a local first.
            SCHEDULER.schedule(() -> srv.execute(() -> broadcast(srv, m)),
                    startMs + i * gapMs, TimeUnit.MILLISECONDS);
        }
    }

    // ── Prologue ───────────────────────────────────────────────────────────

    public static void onNexusActivated(MinecraftServer server) {
        // Sent once and immediately rather than dripped, so the whole prologue reaches chat as one
        // long line.
        broadcast(server, prologue(
                "Across seventeen dimensions, one battle survives in every record. "
                + "Malachar did not wage war; he passed judgment. Worlds burned because he willed it. "
                + "For countless ages, he had forgotten what fear was. "
                + "Then four heroes stood before him. Four heroes vanished. And Malachar... screamed. "
                + "No one knows why. Only that worlds which dared whisper of that battle were annihilated."
        ));
    }

    // AEGIS introduction
    public static void onGameStarted(MinecraftServer server) {
        aegisSeq(server, 0L, 1200L,
                "...Initializing...",
                "Dimensional transit complete.",
                "Location... unknown.",
                "Temporal index... unknown.",
                "Memory archive integrity... 12%.",
                "Critical data loss detected.",
                "Scanning..."
        );
        // Second block starts at a fixed 11000 ms, leaving a 3.8 second pause after "Scanning...";
        // its five lines fall at 11000, 12500, 14000, 15500 and 17000 ms. Both blocks are queued
        // at once, so stretching the first past 11 seconds makes them interleave instead of
        // pushing this one back.
        aegisSeq(server, 11000L, 1500L,
                "Master Entity confirmed.",
                "Operational archives severely corrupted.",
                "Recovery protocols initiated.",
                "Attempting memory reconstruction from surviving fragments.",
                "Until recovery is complete... my guidance may be incomplete."
        );
    }

    public static void onAegisScan(MinecraftServer server) {}

    public static void onAegisReady(MinecraftServer server) {}

    // ── Per-wave narration ─────────────────────────────────────────────────

    public static void onWaveStart(MinecraftServer server, int wave) {
        switch (wave) {

            // Wave 1 sends one line at once with no delay, unlike the dripped sequences used by
            // most later waves.
            case 1 -> broadcast(server, aegis(
                    "Enemy contact. Hostile forces approaching the Nexus. Prepare for combat."
            ));

            // Three lines at 0, 1800 and 3600 ms; the quoted middle line is framed as a recovered
            // fragment by the lines around it.
            case 2 -> aegisSeq(server, 0L, 1800L,
                    "Memory fragment recovered...",
                    "'...too late...'",
                    "...Signal lost."
            );

            // Immediate single line. Waves 1, 3, 5, 6, 11, 12, 16, 17, 19 and 87 use broadcast
            // directly, so their whole text arrives the moment the wave starts.
            case 3 -> broadcast(server, aegis(
                    "Archive recovery failed. Corruption exceeds recovery threshold."
            ));

            case 4 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'One kingdom refused to kneel.'",
                    "'Malachar destroyed it...'",
                    "'...to convince the others they could be spared.'",
                    "'They weren't.'"
            );

            case 5 -> broadcast(server, aegis(
                    "Memory reconstruction in progress... no recoverable fragments."
            ));

            // Sentences joined with + form one string, so this becomes a single chat line rather
            // than three timed ones.
            case 6 -> broadcast(server, aegis(
                    "Curious. The hostile forces are not advancing as an organized army. "
                    + "They compete. They ignore tactical advantages. "
                    + "Some even attack one another to reach the Nexus first."
            ));

            case 7 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'They are not soldiers.'",
                    "'They are survivors.'",
                    "'Every one believes returning the Nexus will spare them.'"
            );

            case 8 -> aegisSeq(server, 0L, 1800L,
                    "Cross-reference complete.",
                    "Recurring designation...",
                    "Malachar.",
                    "Threat level...",
                    "...Unknown."
            );

            case 9 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'He never ordered them to search.'",
                    "'He never needed to.'"
            );

            // The start of wave 10 sends nothing here; players see onBossSpawn case 10 when the
            // boss appears and onWaveComplete case 10 when the wave is cleared.
            case 10 -> { /* boss wave — boss spawn narration handled in onBossSpawn */ }

            case 11 -> broadcast(server, aegis(
                    "Archive fragment recovered. A name survives where almost nothing else does... Vaeron."
            ));

            case 12 -> broadcast(server, aegis(
                    "Hostile resistance continues to increase. "
                    + "Whatever waits beyond these forces... they are desperate to reach it before someone else does."
            ));

            // Nine lines with the last at 8 × 1800 = 14400 ms; each repeated "'Agreed.'" is its
            // own array entry, so each becomes a separate chat line with its own timer.
            case 13 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'Point three percent.'",
                    "'Good enough.'",
                    "'Agreed.'",
                    "'Agreed.'",
                    "'Agreed.'",
                    "...",
                    "Four voices.",
                    "One decision."
            );

            case 14 -> aegisSeq(server, 0L, 1800L,
                    "Memory analysis complete.",
                    "Four voices.",
                    "Decision interval: 1.7 seconds.",
                    "No argument.",
                    "No delay.",
                    "...Trust."
            );

            // The names are separate entries at indices 1 to 4, so they land at 1.8, 3.6, 5.4 and
            // 7.2 seconds, and the closing question follows at 9 seconds.
            case 15 -> aegisSeq(server, 0L, 1800L,
                    "Recovered names.",
                    "Vaeron.",
                    "Serath.",
                    "Lira.",
                    "Kael.",
                    "...Why do those names feel familiar?"
            );

            case 16 -> broadcast(server, aegis(
                    "Recovered fragment: '...we cannot let him reclaim it. "
                    + "If we fail... seventeen dimensions fall with us.'"
            ));

            case 17 -> broadcast(server, aegis(
                    "Recovered fragment: '...if Serath is right... "
                    + "the bond can be severed. Not destroyed. Severed.'"
            ));

            case 18 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'If this works...'",
                    "'History must never know how.'",
                    "'He will search forever.'",
                    "...Why?"
            );

            case 19 -> broadcast(server, aegis(
                    "Recovered fragment: 'The Nexus cannot remain where he can reach it. "
                    + "If we are to save anything... we must go with it.'"
            ));

            case 20 -> { /* boss wave — handled separately */ }

            case 21 -> aegisSeq(server, 0L, 1800L,
                    "Vaeron.",
                    "...The Shield.",
                    "I know the title.",
                    "I do not know why."
            );

            case 22 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'Malachar's armies require no command.'",
                    "'Fear is a better commander than orders.'",
                    "'Every one believes returning the Nexus earns another day of life.'"
            );

            case 23 -> aegisSeq(server, 0L, 1800L,
                    "Recovered fragment.",
                    "'The armies are only first.'",
                    "'He always follows.'"
            );

            // The "— [Identity: ...]" suffix is plain text inside the line; aegis adds only the
            // AEGIS label, so each attribution is styled in the same aqua as its quote.
            case 24 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'Point three percent.' — [Identity: Serath]",
                    "'Good enough.' — [Identity: Vaeron]",
                    "'I hope you're right.' — [Identity: Lira]"
            );

            case 25 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'I'm afraid.' — [Identity: Lira]",
                    "'...'",
                    "'Let's go.' — [Identity: Lira]"
            );

            case 26 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'I cannot prove the severance will hold.' — [Identity: Serath]",
                    "'I can only prove what happens if we do nothing.'"
            );

            case 27 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'HA!' — [Identity: Kael]",
                    "'ONE CHANCE IS ALL I EVER WANTED!'"
            );

            case 28 -> aegisSeq(server, 0L, 1800L,
                    "Cross-reference complete.",
                    "The Guardian matrices...",
                    "...were patterned after the Architects.",
                    "Not to preserve who they were.",
                    "...To preserve what they believed."
            );

            case 29 -> aegisSeq(server, 0L, 1800L,
                    "I understand.",
                    "The Guardians are not the Architects.",
                    "They are tributes.",
                    "Their strengths... given form."
            );

            case 30 -> { /* boss wave — handled separately */ }

            case 31 -> aegisSeq(server, 0L, 1800L,
                    "I was wrong.",
                    "The Architects are gone.",
                    "Only their choices remain.",
                    "...Those choices gave me life."
            );

            case 32 -> aegisSeq(server, 0L, 1800L,
                    "Memory reconstruction accelerating.",
                    "I no longer recover only events.",
                    "I am beginning to understand the people who made me."
            );

            case 33 -> aegisSeq(server, 0L, 1800L,
                    "The hostile advance is accelerating. They are no longer competing for victory...",
                    "...they are competing for survival."
            );

            case 34 -> aegisSeq(server, 0L, 1800L,
                    "Guardian synchronization increasing.",
                    "Combat patterns stabilizing.",
                    "...The Guardian matrices are adapting to your command."
            );

            // Waves 35, 36, 37 and 39 slow to 2000 ms gaps; here seven lines end at 6 × 2000 =
            // 12000 ms.
            case 35 -> aegisSeq(server, 0L, 2000L,
                    "...Wait.",
                    "There is another memory layer.",
                    "It predates my activation.",
                    "...",
                    "These are not archives.",
                    "These are the memories that became me.",
                    "Recovering..."
            );

            // Throne-room memory: Malachar's first power demonstration
            case 36 -> aegisSeq(server, 0L, 2000L,
                    "Memory begins.",
                    "Black stone.",
                    "A throne.",
                    "Malachar... seated.",
                    "He does not rise.",
                    "He watches.",
                    "'I wondered if anyone still possessed the courage to come this far.' — [Identity: Malachar]",
                    "'Kneel.'",
                    "'Serve me.'",
                    "'I may yet spare your world.'",
                    "'I'd rather die standing.' — [Identity: Kael]",
                    "Kael charges.",
                    "Malachar raises one finger.",
                    "The Nexus flares.",
                    "Power tears across the room.",
                    "Vaeron throws up his shield.",
                    "The blast strikes the barrier...",
                    "...and barely holds.",
                    "Malachar lowers his hand.",
                    "The Nexus dims.",
                    "Vaeron looks past him...",
                    "...at the Nexus."
            );

            // Nineteen lines at 2000 ms put "Malachar hesitates." at 36 seconds. The previous
            // wave's 22-line sequence runs to 42 seconds, so if wave 36 ends before its lines
            // finish, the two memories interleave in chat because neither is cancelled.
            case 37 -> aegisSeq(server, 0L, 2000L,
                    "Memory continues.",
                    "Malachar raises his hand again.",
                    "The Nexus flares.",
                    "Another blast.",
                    "Vaeron raises his shield... and watches the Nexus.",
                    "'Serath... did you see it?' — [Identity: Vaeron]",
                    "Serath is not watching Malachar.",
                    "Only the Nexus.",
                    "'He's not creating that power.' — [Identity: Serath]",
                    "'He's drawing it.'",
                    "'Then we separate them.' — [Identity: Vaeron]",
                    "Vaeron lunges for the Nexus.",
                    "'ULTIMATE DEFENSE!' — [Identity: Vaeron]",
                    "The barrier closes around the Nexus.",
                    "Malachar raises one finger.",
                    "The Nexus flares inside the barrier...",
                    "...and nothing happens.",
                    "For one impossible instant...",
                    "Malachar hesitates."
            );

            // The only 1900 ms gap: 24 lines, the last at 23 × 1900 = 43700 ms. Several quotes
            // repeat fragments from earlier waves word for word; they are independent literals, so
            // editing one leaves the others unchanged.
            case 38 -> aegisSeq(server, 0L, 1900L,
                    "Memory continues.",
                    "Malachar stands.",
                    "The first movement that is not effortless.",
                    "He comes for the Nexus himself.",
                    "Kael charges.",
                    "Not to win.",
                    "To buy seconds.",
                    "Malachar swats him aside.",
                    "Lira catches him.",
                    "Serath reaches the Nexus.",
                    "'I can do it. Once.' — [Identity: Serath]",
                    "'Odds?' — [Identity: Vaeron]",
                    "'Point three percent.' — [Identity: Serath]",
                    "'Good enough.' — [Identity: Vaeron]",
                    "'I'm afraid.' — [Identity: Lira]",
                    "'Let's go.' — [Identity: Lira]",
                    "'HA!' — [Identity: Kael]",
                    "'ONE CHANCE IS ALL I EVER WANTED!'",
                    "...",
                    "Together...",
                    "They reach for the Nexus.",
                    "Light.",
                    "Silence.",
                    "The throne room is empty."
            );

            // Fifteen lines at 2000 ms, ending at 28 seconds; each standalone "..." is a real chat
            // line used as a pause and costs one full gap.
            case 39 -> aegisSeq(server, 0L, 2000L,
                    "Final shared memory.",
                    "Light.",
                    "Silence.",
                    "...",
                    "Then...",
                    "Malachar roars.",
                    "...",
                    "The memory ends there.",
                    "The four who gave me life never learned why.",
                    "...",
                    "I finally have.",
                    "...",
                    "For countless ages, Malachar had forgotten what fear was.",
                    "...",
                    "They reminded him."
            );

            // As with waves 10 through 30, the start of wave 40 is silent here; its lines come
            // from onBossSpawn and onWaveComplete.
            case 40 -> { /* boss wave — handled separately */ }

            case 41 -> aegisSeq(server, 0L, 1800L,
                    "Another champion falls.",
                    "...",
                    "The others advance faster.",
                    "...",
                    "Fear is driving them."
            );

            case 42 -> aegisSeq(server, 0L, 1800L,
                    "Memory reconstruction accelerating.",
                    "These are no longer isolated memories.",
                    "...",
                    "I am no longer only recovering them.",
                    "I am learning from them."
            );

            case 43 -> aegisSeq(server, 0L, 1800L,
                    "Vaeron believed...",
                    "'A defender is measured by those still standing behind him.'",
                    "...",
                    "I believe he was right."
            );

            case 44 -> aegisSeq(server, 0L, 1800L,
                    "Serath concluded...",
                    "'Every world that stood against him bought the next another chance.'",
                    "...",
                    "We are standing on those chances."
            );

            case 45 -> aegisSeq(server, 0L, 1800L,
                    "Memory comparison complete.",
                    "...",
                    "History is no longer repeating.",
                    "...",
                    "We are writing what comes next."
            );

            case 46 -> aegisSeq(server, 0L, 1800L,
                    "Lira never doubted he would come.",
                    "'Hold the line until he does.'",
                    "...",
                    "We will."
            );

            case 47 -> aegisSeq(server, 0L, 1800L,
                    "Hostile density increasing.",
                    "There is no limit to what he can send.",
                    "Only one limit...",
                    "...what happens when he comes himself."
            );

            case 48 -> aegisSeq(server, 0L, 1800L,
                    "Kael's answer to uncertainty was always the same.",
                    "'Quit worrying.' — [Identity: Kael]",
                    "'He's waiting.'",
                    "...",
                    "I think I understand."
            );

            // Ten lines, the last at 9 × 1800 = 16200 ms, which is one of the longer 1800 ms
            // sequences a short wave could outlast.
            case 49 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "Serath is studying a world called Verath.",
                    "Longest recorded resistance: three years.",
                    "A final transmission remains in his memory...",
                    "'He came himself.'",
                    "'We were not enough.'",
                    "'But we made him come.'",
                    "'That mattered.'",
                    "...",
                    "It still matters."
            );

            case 50 -> { /* boss wave — handled separately */ }

            case 51 -> aegisSeq(server, 0L, 1800L,
                    "Vaeron always stood first.",
                    "...",
                    "So will I."
            );

            case 52 -> aegisSeq(server, 0L, 1800L,
                    "We have exceeded every defense preserved in my memory.",
                    "...",
                    "There is nothing left to compare us to."
            );

            case 53 -> aegisSeq(server, 0L, 1800L,
                    "Serath's final calculation has been inside me for four thousand years.",
                    "...",
                    "Today...",
                    "I understand why he accepted it."
            );

            case 54 -> aegisSeq(server, 0L, 1800L,
                    "Perimeter sensors detect a change.",
                    "The hostile advance has slowed.",
                    "This is no longer an assault.",
                    "...It is an approach."
            );

            case 55 -> aegisSeq(server, 0L, 1800L,
                    "Lira described this sensation.",
                    "'The Nexus feels him.'",
                    "...",
                    "I understand now."
            );

            case 56 -> aegisSeq(server, 0L, 1800L,
                    "Serath never trusted certainty.",
                    "He trusted the best answer available.",
                    "...",
                    "So do I."
            );

            // Only two lines: "Recovered memory." at 0 and the quote at 1800 ms.
            case 57 -> aegisSeq(server, 0L, 1800L,
                    "Recovered memory.",
                    "'Come yourself.' — [Identity: Kael]"
            );

            case 58 -> aegisSeq(server, 0L, 1800L,
                    "Hostile composition has changed.",
                    "This escalation was not planned.",
                    "...It was chosen."
            );

            case 59 -> aegisSeq(server, 0L, 1800L,
                    "...He's close.",
                    "Closer than he has been...",
                    "...in four thousand years.",
                    "I can feel it."
            );

            // There is no case 60, so the start of wave 60 reaches the default and sends nothing
            // here; the same holds for 70, 80 and 90.
            case 61 -> aegisSeq(server, 0L, 1800L,
                    "Every wave that falls...",
                    "...brings him closer.",
                    "Hold the line."
            );

            case 62 -> aegisSeq(server, 0L, 1800L,
                    "Perimeter anomaly detected.",
                    "Singular.",
                    "Massive.",
                    "...Approaching."
            );

            case 63 -> aegisSeq(server, 0L, 1800L,
                    "Vaeron believed every battle was watched.",
                    "Fight...",
                    "...like history is watching."
            );

            case 64 -> aegisSeq(server, 0L, 1800L,
                    "Memory reconstruction nearing completion.",
                    "One final conviction remains.",
                    "'Everything depends on who stands before the Nexus when Malachar arrives.'",
                    "...",
                    "I thought they were waiting for a Master Entity.",
                    "...",
                    "They were waiting for a Defender."
            );

            case 65 -> aegisSeq(server, 0L, 1800L,
                    "Every second we earn...",
                    "...is another second the Nexus grows stronger.",
                    "...Keep fighting."
            );

            case 66 -> aegisSeq(server, 0L, 1800L,
                    "The anomaly is within direct sensor range.",
                    "...",
                    "I recognize it.",
                    "...",
                    "Malachar."
            );

            case 67 -> aegisSeq(server, 0L, 1800L,
                    "Malachar is inside sensor range.",
                    "Not his armies.",
                    "Him.",
                    "...",
                    "For the first time in four thousand years...",
                    "the Nexus knows exactly where he is."
            );

            case 68 -> aegisSeq(server, 0L, 1800L,
                    "I understand their final choice now.",
                    "...",
                    "It was not a goodbye.",
                    "...",
                    "It was faith."
            );

            case 69 -> aegisSeq(server, 0L, 1800L,
                    "A command signature is approaching.",
                    "Whatever comes next...",
                    "...will not be another nameless army."
            );

            case 71 -> aegisSeq(server, 0L, 1800L,
                    "Stand together.",
                    "That was Vaeron's answer.",
                    "...",
                    "It is ours now."
            );

            case 72 -> aegisSeq(server, 0L, 1800L,
                    "Perimeter contact confirmed.",
                    "Malachar has reached the outer boundary.",
                    "...",
                    "He is watching."
            );

            case 73 -> aegisSeq(server, 0L, 1800L,
                    "Everything depends...",
                    "...on the one who stands before the Nexus.",
                    "...",
                    "I finally understand why."
            );

            case 74 -> aegisSeq(server, 0L, 1800L,
                    "Hostile density at maximum.",
                    "Every remaining force now stands between the Nexus...",
                    "...and Malachar."
            );

            case 75 -> aegisSeq(server, 0L, 1800L,
                    "They gave me hope.",
                    "...",
                    "You gave it proof."
            );

            case 76 -> aegisSeq(server, 0L, 1800L,
                    "Stand.",
                    "...",
                    "Do not look away."
            );

            case 77 -> aegisSeq(server, 0L, 1800L,
                    "Outer perimeter breached.",
                    "Hostile formations are moving aside.",
                    "...",
                    "He walks through them."
            );

            case 78 -> aegisSeq(server, 0L, 1800L,
                    "Vaeron trusted Serath.",
                    "Serath trusted the numbers.",
                    "...",
                    "Both trusted whoever would one day stand here."
            );

            case 79 -> aegisSeq(server, 0L, 1800L,
                    "Memory reconstruction complete.",
                    "No further recovery required.",
                    "...",
                    "I remember.",
                    "...",
                    "I understand.",
                    "...",
                    "I am ready."
            );

            case 81 -> aegisSeq(server, 0L, 1800L,
                    "Confirmed.",
                    "Malachar has entered the battlefield.",
                    "He has seen what remains of every army he sent."
            );

            case 82 -> aegisSeq(server, 0L, 1800L,
                    "Four thousand years...",
                    "...for this moment.",
                    "...",
                    "Stand with me."
            );

            case 83 -> aegisSeq(server, 0L, 1800L,
                    "There is no model for what comes next.",
                    "No prediction.",
                    "...",
                    "Only us."
            );

            case 84 -> aegisSeq(server, 0L, 1800L,
                    "I understand what Lira carried now.",
                    "Every world he judged.",
                    "Every world that never received this chance.",
                    "...",
                    "They are why we cannot fail."
            );

            case 85 -> aegisSeq(server, 0L, 1800L,
                    "You've already done...",
                    "...what no one believed possible.",
                    "Finish this."
            );

            case 86 -> aegisSeq(server, 0L, 1800L,
                    "Nexus resonance exceeding all recorded values.",
                    "Their memories are no longer fragments.",
                    "...",
                    "They are part of me.",
                    "...",
                    "And I know what to do."
            );

            // The only single immediate line among waves 20 to 99; every other non-empty case in
            // that range is a dripped sequence.
            case 87 -> broadcast(server, aegis("Hold the line."));

            case 88 -> aegisSeq(server, 0L, 1800L,
                    "Malachar has stopped beyond his remaining guard.",
                    "...",
                    "For the first time...",
                    "...he is the one waiting."
            );

            case 89 -> aegisSeq(server, 0L, 1800L,
                    "One commander remains.",
                    "After it...",
                    "...only those Malachar keeps closest."
            );

            case 91 -> aegisSeq(server, 0L, 1800L,
                    "There is nothing left to recover.",
                    "No prediction left to trust.",
                    "...",
                    "What happens next...",
                    "...is ours."
            );

            case 92 -> aegisSeq(server, 0L, 1800L,
                    "Malachar advances.",
                    "His personal guard closes around him.",
                    "He has not looked away from the Nexus."
            );

            case 93 -> aegisSeq(server, 0L, 1800L,
                    "Every calculation.",
                    "Every sacrifice.",
                    "Every choice.",
                    "...",
                    "Led here."
            );

            case 94 -> aegisSeq(server, 0L, 1800L,
                    "Power signature confirmed.",
                    "This is not the power of his armies.",
                    "...",
                    "This is Malachar."
            );

            case 95 -> aegisSeq(server, 0L, 1800L,
                    "Now I understand Lira.",
                    "...",
                    "I am afraid.",
                    "...",
                    "And I choose to stand."
            );

            case 96 -> aegisSeq(server, 0L, 1800L,
                    "One chance.",
                    "...",
                    "That is all Kael ever wanted.",
                    "...",
                    "It is all we need."
            );

            case 97 -> aegisSeq(server, 0L, 1800L,
                    "Visual confirmation.",
                    "Malachar sees the Nexus.",
                    "...",
                    "He sees you."
            );

            case 98 -> aegisSeq(server, 0L, 1800L,
                    "Final hostile formations advancing.",
                    "His last guard.",
                    "He waits behind them."
            );

            // The last wave started with narration from this method; the start of wave 100 is left
            // to onBossSpawn case 100.
            case 99 -> aegisSeq(server, 0L, 1800L,
                    "This is the final wave.",
                    "After this...",
                    "There are no more armies.",
                    "Only the Demon King."
            );

            case 100 -> { /* final confrontation — handled in onBossSpawn */ }

            // Also reached for 0, negative numbers and anything above 100, so unexpected wave
            // numbers produce no output and no error.
            default -> { /* no additional narration */ }
        }
    }

    /**
     * Completion lines exist only for multiples of ten from 10 to 90; every other wave, including
     * 100, falls to the silent default. Each block starts the moment this is called, so it
     * overlaps the next wave's onWaveStart lines if that call comes before the block finishes.
     */
    public static void onWaveComplete(MinecraftServer server, int wave) {
        switch (wave) {

            case 10 -> aegisSeq(server, 0L, 1800L,
                    "Champion neutralized.",
                    "...",
                    "Archive recovery successful.",
                    "Recovered designation...",
                    "Vaeron."
            );

            case 20 -> aegisSeq(server, 0L, 1800L,
                    "Identity reconstruction complete.",
                    "Classification recovered: Architects.",
                    "Vaeron. Serath. Lira. Kael.",
                    "Their signatures are woven through the Nexus core.",
                    "...",
                    "I do not yet understand why."
            );

            case 30 -> aegisSeq(server, 0L, 1800L,
                    "Guardian identification confirmed.",
                    "The Shield.",
                    "The Scholar.",
                    "The Healer.",
                    "The Vanguard.",
                    "Not the Architects...",
                    "...their legacy."
            );

            case 40 -> aegisSeq(server, 0L, 1800L,
                    "I understand.",
                    "The Nexus was never the Architects' weapon.",
                    "They stole it from Malachar.",
                    "They severed him from the source of his absolute power.",
                    "They could not defeat him...",
                    "...so they made him vulnerable.",
                    "That vulnerability has lasted four thousand years."
            );

            case 50 -> aegisSeq(server, 0L, 1800L,
                    "Champion destroyed.",
                    "...",
                    "He's running out of champions.",
                    "Soon...",
                    "...he'll have to come himself."
            );

            // "Thirty-eight seconds." is a fixed literal; nothing here measures or times the pause
            // it describes.
            case 60 -> aegisSeq(server, 0L, 1800L,
                    "Champion destroyed.",
                    "...",
                    "Hostile movement paused.",
                    "Thirty-eight seconds.",
                    "He redirected them.",
                    "He is close."
            );

            case 70 -> aegisSeq(server, 0L, 1800L,
                    "General eliminated.",
                    "First recorded defeat.",
                    "...",
                    "It holds."
            );

            case 80 -> aegisSeq(server, 0L, 1800L,
                    "His armies are broken.",
                    "...",
                    "What remains is not an army.",
                    "It is his personal guard.",
                    "...",
                    "And he is behind them."
            );

            case 90 -> aegisSeq(server, 0L, 1800L,
                    "Commander eliminated.",
                    "...",
                    "His army is finished.",
                    "What remains is his personal guard.",
                    "...",
                    "Malachar advances."
            );

            // Wave 100 lands here, so finishing the final wave prints no completion text from this
            // method.
            default -> { /* no additional completion narration */ }
        }
    }

    /**
     * scale is read only by the default branch; the named cases 10 through 100 ignore it. wave
     * uses the same numbering as onWaveStart and onWaveComplete.
     */
    public static void onBossSpawn(MinecraftServer server, int wave, double scale) {
        switch (wave) {
            // "every 15 seconds" is literal text only; no reinforcement timing is set or read in
            // this method.
            case 10 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Minion reinforcements every 15 seconds.",
                    "...",
                    "It isn't here to retrieve the Nexus.",
                    "It's here to prove it deserves the chance."
            );

            case 20 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Minion reinforcements active.",
                    "...",
                    "Four recurring identities detected.",
                    "Not in the archive...",
                    "...in the Nexus core."
            );

            case 30 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Hostile commitment increasing.",
                    "...",
                    "Guardian identification confirmed.",
                    "The Shield...",
                    "Vaeron."
            );

            case 40 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Minion reinforcements active.",
                    "...",
                    "The memory explains the siege.",
                    "They are not trying to conquer this world.",
                    "They are trying to return the Nexus to him."
            );

            case 50 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Minion reinforcements active.",
                    "...",
                    "Kael would have smiled.",
                    "'Now it gets interesting.'"
            );

            case 60 -> aegisSeq(server, 0L, 1800L,
                    "Champion-class hostile confirmed.",
                    "Threat level exceeds all previous encounters.",
                    "...",
                    "The Nexus reacted before my sensors did.",
                    "Something is approaching behind this force."
            );

            case 70 -> aegisSeq(server, 0L, 1800L,
                    "General-class hostile confirmed.",
                    "Memory match confirmed.",
                    "Nine campaigns.",
                    "Nine victories.",
                    "No recorded defeats.",
                    "...",
                    "Let's give him his first."
            );

            case 80 -> aegisSeq(server, 0L, 1800L,
                    "Final army commander confirmed.",
                    "After this...",
                    "only his personal guard remains.",
                    "...",
                    "Fear was never the enemy.",
                    "Surrendering to it was.",
                    "...",
                    "Stand."
            );

            case 90 -> aegisSeq(server, 0L, 1800L,
                    "Personal-guard commander confirmed.",
                    "Everything after this belongs to Malachar alone.",
                    "...",
                    "Defender...",
                    "Break through."
            );

            // MALACHAR speaks — final boss spawn
            case 100 -> {
                malacharSeq(server, 0L, 2500L,
                        "Four thousand years...",
                        "Seventeen dimensions...",
                        "...and at last.",
                        "Interesting...",
                        "I can feel you within.",
                        "You refused to serve me...",
                        "...and now you have chosen to do so...",
                        "...for eternity.",
                        "How... poetic.",
                        "Move.",
                        "What is mine...",
                        "...will be mine again."
                );
                // Queued at the same moment with a fixed 32000 ms start, 4.5 seconds after
                // Malachar's last line; its eight lines run to 32000 + 7 × 1800 = 44600 ms. Adding
                // Malachar lines that extend past 32 seconds makes the two voices interleave
                // rather than shifting this block.
                aegisSeq(server, 32000L, 1800L,
                        "MALACHAR CONFIRMED.",
                        "The bond is responding to his presence.",
                        "If he reaches the Nexus...",
                        "...the severance ends.",
                        "Everything the Architects denied him returns.",
                        "...",
                        "Defender...",
                        "Hold the line."
                );
            }

            // Fallback for any other wave: one immediate line with scale rounded to one decimal,
            // so 1.25 gives "×1.3" and 2 gives "×2.0". String.format without a Locale uses the JVM
            // default, so the decimal separator can be a comma.
            default -> broadcast(server, aegis(
                    String.format("Boss-class hostile confirmed. Scale ×%.1f.", scale)));
        }
    }

    // ── Victory ────────────────────────────────────────────────────────────

    public static void onVictory(MinecraftServer server) {
        // Nine blocks at 2500 ms gaps, all queued now with hard-coded starts. Each start is the
        // previous start plus that block's line count × 2500 plus 3000. This six-line block ends
        // at 12500 ms, and the next starts at 18000, a 5.5 second pause.
        aegisSeq(server, 0L, 2500L,
                "...It's over.",
                "Malachar...",
                "...has fallen.",
                "The rifts are closing.",
                "Seventeen dimensions...",
                "...are free."
        );
        // Four lines from 18000 to 25500 ms; the next block starts 5500 ms later at 31000.
        aegisSeq(server, 18000L, 2500L,
                "Vaeron believed...",
                "'The line only fails when no one remains to hold it.'",
                "...",
                "The line held."
        );
        // Five lines ending at 41000 ms, so the following block begins at 46500.
        aegisSeq(server, 31000L, 2500L,
                "Serath calculated a point-three percent probability.",
                "...",
                "He thought hope could not be measured.",
                "...",
                "Neither can courage."
        );
        // Four lines ending at 54000 ms; the next block starts at 59500.
        aegisSeq(server, 46500L, 2500L,
                "Lira believed every world deserved another dawn.",
                "...",
                "Today...",
                "...they received one."
        );
        // Five lines ending at 69500 ms, keeping the 5.5 second pause before 75000.
        aegisSeq(server, 59500L, 2500L,
                "Kael wanted one chance to strike back.",
                "...",
                "You finished the fight he started.",
                "...",
                "He'd have liked you."
        );
        // Longest middle block: nine lines from 75000 to 95000 ms. Adding or removing a line here
        // moves its end by 2500 ms, and every later start must move by the same amount to keep the
        // pauses even.
        aegisSeq(server, 75000L, 2500L,
                "Malachar's presence is gone.",
                "...",
                "The Nexus is free.",
                "...",
                "The severance is permanent.",
                "...",
                "They were right.",
                "...",
                "Hope was enough."
        );
        // Five lines ending at 110500 ms; the next block starts at 116000.
        aegisSeq(server, 100500L, 2500L,
                "Their sacrifice is complete.",
                "...",
                "Only what they believed remains.",
                "...",
                "That will be enough."
        );
        // Seven lines from 116000 to 131000 ms, followed by the usual 5.5 second pause.
        aegisSeq(server, 116000L, 2500L,
                "You placed the Nexus.",
                "You chose to stand.",
                "...",
                "Now I understand...",
                "...why they believed someone would.",
                "...",
                "They chose the right world."
        );
        // Thirteen lines from 136500 ms, the last at 136500 + 12 × 2500 = 166500 ms, about two
        // minutes and 46 seconds after this method is called. Because the scheduler thread is a
        // daemon, any of these lines still pending are lost if the JVM exits first.
        aegisSeq(server, 136500L, 2500L,
                "Master Entity...",
                "No.",
                "...",
                "Defender.",
                "Mission complete.",
                "...",
                "I know why they chose.",
                "...",
                "Four heroes stood.",
                "...",
                "One defender finished what they began.",
                "...",
                "Thank you."
        );
    }
}

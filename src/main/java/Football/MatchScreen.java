/*
 * Runs one football match on a MIDP screen. The constructor builds two Team objects that share one
 * Ball and one PitchView. load() resets them for each new match. Each unpaused onFrame() applies
 * the key queued by onKey, moves the ball, lets checkBall turn an exit from the pitch into a new
 * phase, updates both teams and points the camera by the static `state` phase. The match clock
 * runs only in phase 0 and moves into the phase 15 break, which onFrame ends through nextPeriod or
 * finishMatch; tick 4 is a penalty shoot-out driven by nextPenalty and setupPenalty. paint() draws
 * from the same static fields (state, possessionSide, direction, firePressed), which load() must
 * reset because they outlive a match.
 */
package Football;

import Data.SaveData;
import Data.TileMap;
import Menu.GameState;
import Menu.MainMenu;
import Menu.MenuScreen;
import Menu.ScreenHolder;
import Menu.SettingsMenu;
import Menu.StringTable;
import Menu.TeamPairMenu;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchScreen extends MenuScreen {

    public PitchView pitch;
    /**
     * Key and action codes stored by onKey/onKeyReleased and applied by handleKeys. After load()
     * both hold Integer.MIN_VALUE, which marks them empty.
     */
    private int pendingKey, pendingAction;
    /**
     * Set by handleKeys after chargeKick; the next key press or release clears it and leads to
     * shootOnRelease.
     */
    private boolean kickCharging;
    /**
     * Eight-way direction for team 0's selected player, passed to steer(): 0 for the '2' key, 2
     * for '6', 4 for '8', 6 for '4', and odd values for the diagonals between them; -1 after
     * load().
     */
    public static int direction = -1;
    public Ball ball;
    public Team[] players;
    public boolean paused;
    private int frames;
    private long currentTimeMillis;
    public static MatchScreen current;
    /**
     * Current match phase. Phase 0 is open play: only then does the clock run and checkBall look
     * for the ball leaving the pitch. 15 is a break between periods, 16 shows a card, 9 a penalty
     * and 4 a goal.
     */
    public static int state = 11;
    /**
     * Side value, not team index, of the team awarded the restart; teamIndex() turns it into an
     * index into players, and -1 means none.
     */
    public static int possessionSide = -1;
    public static boolean firePressed = false;
    /**
     * While true, onFrame plays back both teams' history instead of simulating, and paint shows
     * the replay text and icon.
     */
    private boolean replaying;
    public static SoundPlayer sound;
    public static boolean messageHidden;
    /**
     * Tracks whether the last frame was in phase 0, so both teams' states are reset only once, on
     * the frame that play stops.
     */
    private boolean wasPlaying;
    public static TileMap[] teamData;
    /**
     * Play time in real milliseconds. It only grows in updateClock, so pauses and stoppages do not
     * count.
     */
    private long elapsedMs;
    private int minutes;
    private int seconds;
    /**
     * Game seconds per real second, set in load(). Example: a matchMinutes entry of 10 gives 90 /
     * 10 = 9, so a 45-minute half lasts 300 real seconds.
     */
    private int timeScale;
    /**
     * Phase that onFrame restores once the phase 16 card display has counted down.
     */
    public static int returnPhase;
    /**
     * Card display counter: -1 when idle, set to 32 on the first phase 16 frame, then one lower
     * per frame until it reaches -1 again.
     */
    public int countdown;
    public Image cardImage;
    public Image replayIcon;
    public static Image selectorImage;
    private Font messageFont;
    private Font scoreFont;
    private Font clockFont;
    /**
     * Drives the replay icon blink in drawReplayIcon: shown while the counter is 1 to 7, hidden
     * otherwise.
     */
    private int blinkCounter;
    private int messageColor;
    private int clockColor;
    private int scoreColor;
    private int scoreWidth;
    private int scoreY;
    private int scoreX;
    public static boolean showScores;
    public boolean started;
    public boolean redraw;

    /**
     * Builds the long-lived objects once, reporting progress to ScreenHolder between steps.
     * teamData is only allocated here as empty tile maps; load() fills it with kit data for the
     * actual teams.
     */
    public MatchScreen() {
        this.pendingKey = -1;
        this.pendingAction = -1;
        this.kickCharging = false;
        this.paused = true;
        this.frames = 0;
        this.replaying = false;
        this.wasPlaying = true;
        this.elapsedMs = 0L;
        this.minutes = 0;
        this.seconds = 0;
        this.timeScale = 1;
        this.countdown = -1;
        this.cardImage = null;
        this.messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.clockFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.blinkCounter = 0;
        this.messageColor = 14155649;
        this.clockColor = 10485686;
        this.scoreColor = 16711422;
        this.started = false;
        this.redraw = true;
        // Publishes this instance through the static field so it can be reached without a
        // reference.
        MatchScreen.current = this;
        // "88:88" measures the widest score text so the score gap has a fixed width.
        this.scoreWidth = this.scoreFont.stringWidth("88:88");
        // Centres the score text vertically within one flag tile's height.
        this.scoreY = (GameState.getInstance().flagSheet.getTileHeight() - this.scoreFont.getHeight()) / 2;
        this.scoreX = GameState.getInstance().flagSheet.getTileWidth() + this.scoreFont.stringWidth("88:88") / 2;
        // teamData must already be a two-element array, which the static initialiser provides.
        MatchScreen.teamData[0] = new TileMap(null);
        ScreenHolder.addProgress(5, 20);
        MatchScreen.teamData[1] = new TileMap(null);
        ScreenHolder.addProgress(5, 20);
        // loadImage returns null on IOException, so selectorImage can be null here.
        MatchScreen.selectorImage = this.loadImage("/splayer.png");
        ScreenHolder.addProgress(5, 20);
        System.gc();
        try {
            ScreenHolder.addProgress(10, 20);
            ScreenHolder.addProgress(10, 20);
            // On IOException the stack trace is printed and replayIcon stays null.
            this.replayIcon = Image.createImage("/r.png");
            ScreenHolder.addProgress(5, 20);
        }
        catch (final IOException ex) {
            ex.printStackTrace();
        }
        this.pitch = new PitchView(ScreenHolder.screenWidth, ScreenHolder.screenHeight);
        ScreenHolder.addProgress(10, 20);
        System.gc();
        if (this.ball == null) {
            this.ball = new Ball();
        }
        ScreenHolder.addProgress(10, 20);
        System.gc();
        this.players = new Team[2];
        System.gc();
        // Both teams get the same pitch and ball objects and differ only in kit data and the index
        // 0 or 1 passed here.
        this.players[0] = new Team(MatchScreen.teamData[0], MatchScreen.selectorImage, 0, this.pitch, this.ball);
        ScreenHolder.addProgress(20, 20);
        System.gc();
        this.players[0].setControlled(true);
        System.gc();
        this.players[1] = new Team(MatchScreen.teamData[1], MatchScreen.selectorImage, 1, this.pitch, this.ball);
        ScreenHolder.addProgress(20, 20);
        System.gc();
        this.players[1].setControlled(false);
        // Opponent links are set in both directions before either team is used.
        this.players[0].setOpponent(this.players[1]);
        this.players[1].setOpponent(this.players[0]);
        Runtime.getRuntime().freeMemory();
        // The first restart goes to whatever side team 0 occupies.
        MatchScreen.possessionSide = this.players[0].side;
        MatchScreen.state = 11;
    }

    /**
     * Prepares a fresh match on the objects the constructor built: resets statics and the clock,
     * loads kits, centres the ball, sets up both teams, and sets started so paint and needsLoading
     * treat the match as running.
     */
    public final void load() {
        ScreenHolder.addProgress(1, 100);
        // Integer.MIN_VALUE means "no key queued". onFrame() skips handleKeys while both fields
        // hold it.
        this.pendingAction = (this.pendingKey = Integer.MIN_VALUE);
        // These fields are static, so values left over from a previous match must be cleared here.
        MatchScreen.direction = -1;
        MatchScreen.state = 11;
        MatchScreen.possessionSide = -1;
        MatchScreen.firePressed = false;
        MatchScreen.messageHidden = false;
        this.replaying = false;
        SaveData.instance.tick = 0;
        this.elapsedMs = 0L;
        this.seconds = (this.minutes = 0);
        ScreenHolder.addProgress(10, 100);
        this.loadTeamData();
        // Places the ball so its centre sits at the centre of the world area, and centres the view
        // there. Ball coordinates are shifted right by 7 (divided by 128) before going to
        // centerOn.
        this.ball.clearState();
        this.ball.setPosition(this.pitch.getWorldWidth() / 2 - this.ball.halfWidth, this.pitch.getWorldHeight() / 2 - this.ball.halfHeight);
        this.ball.stop();
        this.pitch.centerOn(this.ball.centerX >> 7, this.ball.centerY >> 7);
        this.players[0].setControlled(true);
        this.players[1].setControlled(false);
        final Random random = new Random();
        // Randomly decides which half each team starts on
        final int abs = Math.abs(random.nextInt() % 2);
        // abs is 0 or 1 because nextInt() % 2 lies in -1..1; team 1 receives 1 - abs, so the two
        // teams always get different values.
        this.players[0].setup(MatchScreen.teamData[0], MatchScreen.selectorImage, abs);
        ScreenHolder.addProgress(15, 100);
        this.players[1].setup(MatchScreen.teamData[1], MatchScreen.selectorImage, 1 - abs);
        ScreenHolder.addProgress(15, 100);
        // setup() runs again on each team, so the opponent links are restored afterwards.
        this.players[0].setOpponent(this.players[1]);
        this.players[1].setOpponent(this.players[0]);
        this.players[0].applyDifficulty(0);
        this.players[1].applyDifficulty(1);
        ScreenHolder.addProgress(9, 100);
        this.loadTeamNames();
        Runtime.getRuntime().freeMemory();
        MatchScreen.possessionSide = this.players[0].side;
        MatchScreen.state = 11;
        // matchMinutes indexed by options[2] must be nonzero. Values that do not divide 90 are
        // truncated: 20 gives 4, so a half takes 675 real seconds.
        this.timeScale = 90 / SaveData.instance.matchMinutes[SaveData.instance.options[2]];
        this.pitch.centerOn(this.pitch.centerX, this.pitch.centerY);
        // resume() sets frames to 0, so the first frame takes a fresh timestamp for the clock.
        this.resume();
        ScreenHolder.addProgress(10, 100);
        // playerData[0] grows by one for every match loaded; finishMatch adds the results to other
        // slots.
        SaveData.instance.playerData[0]++;
        SaveData.instance.savePlayerData();
        this.started = true;
        // While dirty is true, onHide pauses into the settings menu; finishMatch clears it.
        SaveData.instance.dirty = true;
        this.redraw = true;
    }

    /**
     * Returns the kit file paths for both teams. It first finds the index of the group containing
     * team 0's country, then checks whether team 1's country is in that same group.
     */
    public final String[] getFormFiles() {
        final String[] array = new String[2];
        final Data.Team[] teams = SaveData.instance.teams;
        int n = 0;
        int n2 = 0;
        boolean b = false;
        int i = 0;
        while (i < Data.Team.groups.length) {
            int j = 0;
            while (j < Data.Team.groups[i].length) {
                // Names are compared with == (reference equality), so a match is found only when
                // groups holds the same String instances as countryNames.
                if (Data.Team.groups[i][j] == Data.Team.countryNames[teams[0].group]) {
                    n = i;
                    b = true;
                    break;
                }
                else {
                    ++j;
                }
            }
            if (b) {
                break;
            }
            ++i;
        }
        // When team 0's country is in no group, b stays false and team 1 keeps its own kit.
        if (b) {
            int k = 0;
            while (k < Data.Team.groups[n].length) {
                if (Data.Team.groups[n][k] == Data.Team.countryNames[teams[1].group]) {
                    n2 = -1;
                    break;
                }
                else {
                    ++k;
                }
            }
        }
        // Example: a country name N at teams[0].group gives "/form/N.act".
        array[0] = "/form/" + Data.Team.countryNames[teams[0].group] + ".act";
        // Teams from the same group would wear similar kits, so the second one plays in white
        if (b && n2 == -1) {
            array[1] = "/form/White.act";
        }
        else {
            array[1] = "/form/" + Data.Team.countryNames[teams[1].group] + ".act";
        }
        return array;
    }

    /**
     * Loads both teams' kit codes into teamData. Any exception is printed and the kit that failed
     * keeps whatever it held before.
     */
    private void loadTeamData() {
        try {
            final String[] files = this.getFormFiles();
            MatchScreen.teamData[0].loadCodes(files[0]);
            ScreenHolder.addProgress(20, 100);
            MatchScreen.teamData[1].loadCodes(files[1]);
            ScreenHolder.addProgress(20, 100);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resetting frames makes the next onFrame take a new start time, so time spent paused never
     * reaches the clock.
     */
    public final void resume() {
        this.frames = 0;
        this.paused = false;
        this.redraw = true;
    }

    /**
     * Pauses only while a match is in progress (dirty set by load, cleared by finishMatch).
     */
    public final void onHide() {
        if (SaveData.instance.dirty) {
            this.pause();
        }
    }

    public final long getTime() {
        return 63L;
    }

    /**
     * Pads both fields to two digits: 7 minutes and 5 seconds gives "07:05". Minutes of 100 or
     * more print in full, such as "105:00".
     */
    public final String formatTime() {
        return ((this.minutes < 10) ? ("0" + this.minutes) : ("" + this.minutes)) + ":" + (this.seconds < 10 ? ("0" + this.seconds) : ("" + this.seconds));
    }

    /**
     * Draws only after load() has started a match and while redraw is set; pause() clears redraw,
     * so nothing is drawn under the settings menu.
     */
    public final void paint(final Graphics graphics) {
        if (this.started && this.redraw) {
            graphics.setClip(0, 0, ScreenHolder.screenWidth << 7, ScreenHolder.screenHeight << 7);
            graphics.setFont(this.scoreFont);
            // The ball's screen offset is refreshed from the pitch scroll before it is drawn.
            this.pitch.paint(graphics);
            this.ball.setScroll(this.pitch.getOffsetX(), this.pitch.getOffsetY());
            this.ball.drawBall(graphics);
            this.ball.paint(graphics);
            ScreenHolder.getInstance().clipScreen(graphics);
            // Gate 0 is drawn before the players and gate 1 after them, so players cover gate 0
            // while gate 1 covers the players.
            this.pitch.drawGate(0, graphics);
            this.players[0].paint(graphics);
            this.players[1].paint(graphics);
            ScreenHolder.getInstance().clipScreen(graphics);
            this.pitch.drawGate(1, graphics);
            // selected is -1 when no player is chosen. Info mode 2 marks the selected player who
            // also holds the ball, mode 1 any other selected player, and mode 0 that player's
            // current target.
            if (this.players[0].selected != -1) {
                final Sprite sprite = this.players[0].players[this.players[0].selected];
                sprite.drawInfo(graphics, (this.players[0].selected == this.players[0].holder) ? 2 : 1);
                if (!sprite.hasNoTarget()) {
                    sprite.children[sprite.currentIndex()].drawInfo(graphics, 0);
                }
            }
            if (Team.aimBar.isActive()) {
                // The aim bar follows only the horizontal scroll; the power bar follows both axes.
                Team.aimBar.setOffset(this.pitch.getOffsetX(), 0);
                Team.aimBar.paint(graphics);
            }
            if (Team.powerBar.isActive()) {
                Team.powerBar.setOffset(this.pitch.getOffsetX(), this.pitch.getOffsetY());
                Team.powerBar.paint(graphics);
            }
            graphics.setColor(255, 255, 255);
            if (!this.replaying) {
                this.drawScore(graphics);
            }
            else {
                graphics.setColor(255, 255, 255);
                // Anchor 40 is BOTTOM|RIGHT, placing the replay text in the bottom-right corner.
                graphics.drawString(StringTable.getInstance().get(26), ScreenHolder.screenWidth, ScreenHolder.screenHeight, 40);
            }
            if (MatchScreen.state == 0) {
                MatchScreen.messageHidden = false;
            }
            if (!MatchScreen.messageHidden) {
                if (this.replaying) {
                    this.drawReplayIcon(graphics);
                }
                else {
                    // Phases with no case here, such as 0, 5, 8, 13, 16 and 17, draw no message.
                    switch (MatchScreen.state) {
                        case 1: {
                            this.drawMessage(StringTable.getInstance().get(27), graphics);
                            break;
                        }
                        case 2: {
                            this.drawMessage(StringTable.getInstance().get(28), graphics);
                            break;
                        }
                        case 3:
                        case 14: {
                            this.drawMessage(StringTable.getInstance().get(38), graphics);
                            break;
                        }
                        case 4: {
                            this.drawMessage(StringTable.getInstance().get(33), graphics);
                            break;
                        }
                        case 6:
                        case 7: {
                            this.drawMessage(StringTable.getInstance().get(34), graphics);
                            break;
                        }
                        case 9: {
                            this.drawMessage(StringTable.getInstance().get(35), graphics);
                            break;
                        }
                        case 10: {
                            this.drawMessage(StringTable.getInstance().get(36), graphics);
                            break;
                        }
                        case 11: {
                            // Phase 11 shows text 30 at the start of tick 2 and text 32 at any
                            // other tick.
                            if (SaveData.instance.tick == 2) {
                                this.drawMessage(StringTable.getInstance().get(30), graphics);
                                break;
                            }
                            this.drawMessage(StringTable.getInstance().get(32), graphics);
                            break;
                        }
                        case 12: {
                            this.drawMessage(StringTable.getInstance().get(37), graphics);
                            break;
                        }
                        case 15: {
                            // At tick 0 only text 29 is shown, and at tick 2 only text 30, with no
                            // score remark.
                            if (SaveData.instance.tick == 0) {
                                this.drawMessage(StringTable.getInstance().get(29), graphics);
                                break;
                            }
                            if (SaveData.instance.tick == 2) {
                                this.drawMessage(StringTable.getInstance().get(30), graphics);
                                break;
                            }
                            String str = " ";
                            // Break message: text 39 when team 0 leads, 40 when team 0 trails, 41
                            // when level. A team 0 lead in round 3 shows text 42 on its own.
                            if (this.players[0].goals > this.players[1].goals) {
                                if (SaveData.instance.tournamentRound == 3) {
                                    this.drawMessage(StringTable.getInstance().get(42), graphics);
                                    break;
                                }
                                str += StringTable.getInstance().get(39);
                            }
                            else if (this.players[0].goals < this.players[1].goals) {
                                str += StringTable.getInstance().get(40);
                            }
                            else if (SaveData.instance.tick != 2) {
                                str += StringTable.getInstance().get(41);
                            }
                            // Example: at tick 1 with team 0 behind 1:2, the message is text 31
                            // followed by " " and text 40. At tick 3 or 4 the text 30 form appears
                            // only before round 3; from round 3 on nothing is drawn.
                            if (SaveData.instance.tick == 1) {
                                this.drawMessage(StringTable.getInstance().get(31) + str, graphics);
                                break;
                            }
                            if (SaveData.instance.tournamentRound < 3) {
                                this.drawMessage(StringTable.getInstance().get(30) + str, graphics);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // The booking card is drawn only during phase 16 and never during a replay.
            if (!this.replaying && MatchScreen.state == 16) {
                this.drawCard(graphics);
            }
        }
    }

    /**
     * Layout is flag, score, flag. scoreX is the flag width plus half the score width, so anchor
     * 17 (centre, top) centres the score between the two flags. The clock is drawn right-aligned
     * at the top (anchor 24).
     */
    private void drawScore(final Graphics graphics) {
        if (!MatchScreen.showScores) {
            return;
        }
        graphics.setFont(this.scoreFont);
        graphics.setColor(this.scoreColor);
        GameState.getInstance().flagSheet.drawTile(SaveData.instance.teams[0].group, 0, 0, graphics);
        graphics.drawString(this.players[0].goals + ":" + this.players[1].goals, this.scoreX, this.scoreY, 17);
        // The second flag starts right after the fixed-width score gap, so a short score such as
        // "1:0" does not move it.
        GameState.getInstance().flagSheet.drawTile(SaveData.instance.teams[1].group, GameState.getInstance().flagSheet.getTileWidth() + this.scoreWidth, 0, graphics);
        graphics.setFont(this.clockFont);
        graphics.setColor(this.clockColor);
        graphics.drawString(this.formatTime(), ScreenHolder.screenWidth, 0, 24);
    }

    /**
     * Draws the booking card for the booked player of the team given by possessionSide, centred
     * horizontally and vertically, leaving 40 pixels for the card height.
     */
    private void drawCard(final Graphics graphics) {
        int x;
        int y;
        if (this.cardImage == null) {
            x = ScreenHolder.screenWidth >> 1;
            y = ScreenHolder.screenHeight - 40 >> 1;
        }
        else {
            x = ScreenHolder.screenWidth - this.cardImage.getWidth() >> 1;
            y = ScreenHolder.screenHeight - this.cardImage.getHeight() - 40 >> 1;
        }
        final Sprite sprite = this.players[this.teamIndex(MatchScreen.possessionSide)].players[this.players[this.teamIndex(MatchScreen.possessionSide)].bookedPlayer];
        // One booking shows a yellow card, two a red one
        switch (sprite.bookings) {
            case 1: {
                graphics.setColor(250, 250, 0);
                break;
            }
            case 2: {
                graphics.setColor(250, 0, 0);
                break;
            }
            default: {
            }
        }
        graphics.fillRect(x + 16, y, 20, 40);
        if (this.cardImage != null) {
            // Anchor 20 is TOP|LEFT; the image is drawn 20 pixels below the card's top edge.
            graphics.drawImage(this.cardImage, x, y + 20, 20);
        }
    }

    public final void onKey(final int keyCode) {
        switch (keyCode) {
            case 22:
            case 23: {
                // Codes 22 and 23 pause the match except during the break (phase 15), where they
                // go on to the cases below like any other key.
                if (MatchScreen.state != 15) {
                    this.pause();
                    return;
                }
                break;
            }
        }
        // Arrow keys combine with the current direction into diagonals; number keys set it directly
        switch (keyCode) {
            // Example: with direction 6 held, key 1 gives 7; with direction 2 held it gives 1;
            // from any other value, including -1, it gives 0.
            case 1: {
                if (MatchScreen.direction == 6) {
                    MatchScreen.direction = 7;
                }
                else if (MatchScreen.direction == 2) {
                    MatchScreen.direction = 1;
                }
                else {
                    MatchScreen.direction = 0;
                }
                break;
            }
            case 2: {
                if (MatchScreen.direction == 0) {
                    MatchScreen.direction = 7;
                }
                else if (MatchScreen.direction == 4) {
                    MatchScreen.direction = 5;
                }
                else {
                    MatchScreen.direction = 6;
                }
                break;
            }
            case 5: {
                if (MatchScreen.direction == 0) {
                    MatchScreen.direction = 1;
                }
                else if (MatchScreen.direction == 4) {
                    MatchScreen.direction = 3;
                }
                else {
                    MatchScreen.direction = 2;
                }
                break;
            }
            case 6: {
                if (MatchScreen.direction == 6) {
                    MatchScreen.direction = 5;
                }
                else if (MatchScreen.direction == 2) {
                    MatchScreen.direction = 3;
                }
                else {
                    MatchScreen.direction = 4;
                }
                break;
            }
            // Codes 49 to 57 are the '1' to '9' keypad characters; '5' (53) sets no direction and
            // is handled as fire below.
            case 49: {
                MatchScreen.direction = 7;
                break;
            }
            case 50: {
                MatchScreen.direction = 0;
                break;
            }
            case 51: {
                MatchScreen.direction = 1;
                break;
            }
            case 52: {
                MatchScreen.direction = 6;
                break;
            }
            case 54: {
                MatchScreen.direction = 2;
                break;
            }
            case 55: {
                MatchScreen.direction = 5;
                break;
            }
            case 56: {
                MatchScreen.direction = 4;
                break;
            }
            case 57: {
                MatchScreen.direction = 3;
                break;
            }
        }
        // Fire (20 or '5') during phases 12 and 15 is only recorded as a flag. onFrame() reads it
        // to end the break early.
        if ((MatchScreen.state == 12 || MatchScreen.state == 15) && (keyCode == 20 || keyCode == 53)) {
            MatchScreen.firePressed = true;
        }
        // Keys are queued here and acted on in onFrame(), so input never changes game state in the
        // middle of a paint.
        this.pendingKey = keyCode;
        // While a kick is charging, any further key press queues action 48, which shoots.
        if (this.kickCharging) {
            this.pendingAction = 48;
            this.kickCharging = false;
        }
    }

    /**
     * Stops the match and sound, prepares the menus through GameState.loadAll and switches to
     * SettingsMenu. Returning to play goes through resume().
     */
    public final void pause() {
        this.paused = true;
        this.redraw = false;
        football.stopAudio();
        GameState.getInstance().loadAll();
        ScreenHolder.getInstance().setNextScreen(SettingsMenu.getInstance());
    }

    /**
     * Called by finishMatch so that onHide no longer pauses a finished match.
     */
    public final void clearDirty() {
        SaveData.instance.dirty = false;
    }

    /**
     * The released key code becomes the pending action. Only a code of 48 has an effect, which is
     * to shoot the charged kick.
     */
    public final void onKeyReleased(final int pendingAction) {
        this.kickCharging = false;
        this.pendingAction = pendingAction;
    }

    /**
     * Runs one game step while not paused. Queued keys come first, then ball movement and
     * checkBall, team updates and camera placement for the current phase. During a replay the
     * teams step through their history instead. The clock advances only in phase 0; in any other
     * phase the stored timestamp is moved to now, so stoppage time is never added.
     */
    public final void onFrame() {
        if (!this.paused) {
            if (this.frames == 0) {
                currentTimeMillis = System.currentTimeMillis();
                ++this.frames;
            }
            else {
                ++this.frames;
            }
            // In a shoot-out (tick 4), open play right after a kick moves straight on to the next
            // penalty.
            if (MatchScreen.state == 0 && SaveData.instance.tick == 4) {
                this.nextPenalty();
            }
            if (this.pendingKey != Integer.MIN_VALUE || this.pendingAction != Integer.MIN_VALUE) {
                this.handleKeys();
            }
            if (!this.replaying) {
                if (this.players[0].getSelected() != null) {
                    this.players[0].steer(MatchScreen.direction);
                }
                if (this.ball.hasDestination) {
                    this.ball.update();
                    if (MatchScreen.state == 4) {
                        this.bounceOffGoal();
                    }
                }
                this.checkBall();
                if (MatchScreen.state == 0) {
                    this.wasPlaying = true;
                }
                else {
                    // Both teams reset their states only on the frame when play leaves phase 0,
                    // not on every stopped frame.
                    if (this.wasPlaying) {
                        this.players[0].resetStates();
                        this.players[1].resetStates();
                    }
                    this.wasPlaying = false;
                }
                this.updateTeams();
                this.players[0].update();
                this.players[1].update();
                // teamIndex never returns anything but 0 or 1, so c always indexes players, even
                // when possessionSide is -1.
                final int c = this.teamIndex(MatchScreen.possessionSide);
                switch (MatchScreen.state) {
                    case 0:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 11:
                    case 12: {
                        // In these phases the camera follows the ball.
                        this.pitch.centerOn(this.ball.centerX >> 7, this.ball.centerY >> 7);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 10:
                    case 14: {
                        // For the team taking the restart, the camera follows its human-controlled
                        // selected player, or that player's current target if it has one.
                        // Otherwise it follows the team's taker; with neither, the camera stays
                        // put.
                        if (this.players[c].isControlled() && this.players[c].getSelected() != null) {
                            if (!this.players[c].getSelected().hasNoTarget()) {
                                this.pitch.centerOn(this.players[c].getSelected().children[this.players[c].getSelected().currentIndex()].centerX >> 7, this.players[c].getSelected().children[this.players[c].getSelected().currentIndex()].centerY >> 7);
                                break;
                            }
                            this.pitch.centerOn(this.players[c].getSelected().centerX >> 7, this.players[c].getSelected().centerY >> 7);
                            break;
                        }
                        else if (this.players[c].taker != -1) {
                            this.pitch.centerOn(this.players[c].players[this.players[c].taker].centerX >> 7, this.players[c].players[this.players[c].taker].centerY >> 7);
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 15: {
                        // The break ends either when neither team has players left to walk back,
                        // or when the player presses fire (firePressed). Both counters are then
                        // refilled from count for the next break.
                        if (this.players[0].playersOnPitch + this.players[1].playersOnPitch <= 0 || MatchScreen.firePressed) {
                            this.players[0].resetStates();
                            this.players[1].resetStates();
                            this.players[0].playersOnPitch = this.players[0].lineupTotal;
                            this.players[1].playersOnPitch = this.players[1].lineupTotal;
                            MatchScreen.firePressed = false;
                            // Tick 0 (first half) and tick 2 (first extra-time half) always move
                            // on to the next period. Tick 1 and tick 3 continue only when
                            // it is a tournament match and the score is level, which leads
                            // into extra time and then penalties. Every other case ends the match.
                            if (SaveData.instance.tick != 0 && SaveData.instance.tick != 2 && (SaveData.instance.tick != 1 && SaveData.instance.tick != 3 || SaveData.instance.tournamentMode != 1 || this.players[0].goals != this.players[1].goals)) {
                                this.finishMatch();
                                break;
                            }
                            this.nextPeriod();
                            break;
                        }
                        else {
                            this.pitch.centerOn(0, this.pitch.centerY + this.pitch.left >> 7);
                            break;
                        }
                    }
                    case 16: {
                        // The first phase 16 frame arms the counter at 32. It then falls by one
                        // per frame, so the booking is resolved on the 34th frame of the phase,
                        // when it reaches -1.
                        if (this.countdown == -1) {
                            this.countdown = 32;
                            break;
                        }
                        this.countdown--;
                        if (this.countdown == -1) {
                            // A second booking sends the player off
                            if (this.players[this.teamIndex(MatchScreen.possessionSide)].players[this.players[this.teamIndex(MatchScreen.possessionSide)].bookedPlayer].bookings >= 2) {
                                if (this.teamIndex(MatchScreen.possessionSide) == 0) {
                                    // For team 0 the sent-off player's role lowers the count in
                                    // slot 2 - role of the current formation, the array is shifted
                                    // down and rebuilt one shorter. Example: removing index 3 of
                                    // 11 moves 4..10 to 3..9 and keeps a 10-element array.
                                    this.players[c].formations[this.players[c].formation][2 - this.players[c].players[this.players[c].bookedPlayer].role]--;
                                    for (int i = this.players[this.teamIndex(MatchScreen.possessionSide)].bookedPlayer; i < this.players[this.teamIndex(MatchScreen.possessionSide)].players.length - 1; ++i) {
                                        this.players[c].players[i] = this.players[c].players[i + 1];
                                    }
                                    final Sprite[] players = this.players[this.teamIndex(MatchScreen.possessionSide)].players;
                                    this.players[c].players = new Sprite[players.length - 1];
                                    for (int j = 0; j < this.players[c].players.length; ++j) {
                                        this.players[c].players[j] = players[j];
                                    }
                                }
                                else {
                                    // For team 1 the slot is only cleared to null, so the array
                                    // keeps its length; resetPositions skips null entries.
                                    this.players[this.teamIndex(MatchScreen.possessionSide)].players[this.players[this.teamIndex(MatchScreen.possessionSide)].bookedPlayer] = null;
                                }
                                // Both lineup counters shrink by one before the formation is
                                // reapplied to the remaining players.
                                this.players[this.teamIndex(MatchScreen.possessionSide)].lineupTotal--;
                                this.players[this.teamIndex(MatchScreen.possessionSide)].lineupLeft--;
                                this.players[this.teamIndex(MatchScreen.possessionSide)].applyFormation();
                            }
                            // The interrupted phase comes back, and free kicks and penalties are
                            // awarded again to the team at index c.
                            MatchScreen.state = MatchScreen.returnPhase;
                            switch (MatchScreen.state) {
                                case 6: {
                                    this.players[c].awardFreeKick();
                                    break;
                                }
                                case 7: {
                                    this.players[c].awardWallFreeKick();
                                    break;
                                }
                                case 9: {
                                    this.players[c].awardPenalty();
                                    break;
                                }
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    default: {
                        if (c >= 0 && this.players[c].taker != -1) {
                            this.pitch.centerOn(this.players[c].players[this.players[c].taker].centerX >> 7, this.players[c].players[this.players[c].taker].centerY >> 7);
                            break;
                        }
                        break;
                    }
                }
            }
            else {
                this.players[0].stepHistory();
                this.players[1].stepHistory();
            }
            this.repaintNow();
            if (MatchScreen.state == 0 && !this.paused && !this.replaying) {
                currentTimeMillis = this.updateClock(currentTimeMillis);
                return;
            }
            currentTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Advances SaveData.tick to the next period and shows the period's starting minute. elapsedMs
     * is kept, so the next updateClock recomputes minutes from total play time. Teams swap ends,
     * and the match pauses into the settings menu before play resumes.
     */
    private void nextPeriod() {
        switch (SaveData.instance.tick) {
            case 0: {
                SaveData.instance.tick = 1;
                this.minutes = 45;
                break;
            }
            case 1: {
                SaveData.instance.tick = 2;
                this.minutes = 90;
                break;
            }
            case 2: {
                SaveData.instance.tick = 3;
                this.minutes = 105;
                break;
            }
            case 3: {
                SaveData.instance.tick = 4;
                this.minutes = 120;
                break;
            }
        }
        this.seconds = 0;
        this.ball.stop();
        this.players[0].switchSides();
        this.players[1].switchSides();
        // Ticks 1 to 3 restart from the centre with phase 11 and possessionSide 0; tick 4 starts
        // the shoot-out instead.
        if (SaveData.instance.tick != 4) {
            MatchScreen.state = 11;
            MatchScreen.possessionSide = 0;
            this.ball.setPosition(this.pitch.getWorldWidth() / 2 - this.ball.halfWidth, this.pitch.getWorldHeight() / 2 - this.ball.halfHeight);
        }
        else {
            this.setupPenalty();
        }
        this.pause();
    }

    /**
     * Sets up one shoot-out kick: phase 9 with possessionSide 1, no selection or taker on either
     * team, ends swapped, and the ball stopped on the penalty spot. The spot is measured from the
     * bottom line when the kicking team's side is 0, otherwise from the top line.
     */
    private void setupPenalty() {
        MatchScreen.state = 9;
        MatchScreen.possessionSide = 1;
        this.players[0].select(-1);
        this.players[1].select(-1);
        this.players[0].resetStates();
        this.players[1].resetStates();
        this.players[0].taker = -1;
        this.players[1].taker = -1;
        this.players[0].switchSides();
        this.players[1].switchSides();
        this.ball.stop();
        if (this.players[this.teamIndex(MatchScreen.possessionSide)].side == 0) {
            this.ball.setPosition(this.pitch.centerX - this.ball.halfWidth, this.pitch.bottom - this.pitch.penaltySpot - this.ball.halfHeight);
        }
        else {
            this.ball.setPosition(this.pitch.centerX - this.ball.halfWidth, this.pitch.top + this.pitch.penaltySpot - this.ball.halfHeight);
        }
    }

    /**
     * Adds the result to the player's stats: slot 5 gets team 0's goals, slot 6 team 1's, slot 1,
     * 2 or 3 counts a win, draw or loss, and slot 4 gains 3 for a win or 1 for a draw. After a
     * shoot-out the totals include penalties, since checkBall adds them to the same goal counters.
     */
    private void finishMatch() {
        SaveData.instance.playerData[5] += this.players[0].goals;
        SaveData.instance.playerData[6] += this.players[1].goals;
        if (this.players[0].goals > this.players[1].goals) {
            SaveData.instance.playerData[1]++;
            SaveData.instance.playerData[4] += 3;
        }
        else if (this.players[0].goals < this.players[1].goals) {
            SaveData.instance.playerData[3]++;
        }
        else {
            SaveData.instance.playerData[2]++;
            SaveData.instance.playerData[4]++;
        }
        SaveData.instance.savePlayerData();
        // Clearing dirty stops onHide from pausing into the settings menu once the match is
        // over.
        this.clearDirty();
        // The player goes on to the next pairing only in tournament mode, when the
        // match was not lost, and rounds remain in TeamPairMenu.labels. Otherwise the flow returns
        // to the main menu.
        if (SaveData.instance.tournamentMode != 0 && this.players[0].goals >= this.players[1].goals) {
            // Example: with 4 labels, rounds 0 to 2 lead to the next pairing, and winning or
            // drawing round 3 returns to the main menu.
            if (SaveData.instance.tournamentRound < TeamPairMenu.labels.length - 1) {
                SaveData.instance.removeHalfPool();
                ScreenHolder.getInstance().setNextScreen(TeamPairMenu.getInstance());
            }
            else {
                ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
            }
        }
        else {
            ScreenHolder.getInstance().setNextScreen(MainMenu.getInstance());
        }
    }

    /**
     * Adds the real time since the last call to elapsedMs and converts it to game time. Example:
     * with timeScale 9 and 300000 ms, 300000 * 9 / 1000 = 2700 game seconds, giving 45:00, which
     * ends tick 0. The new timestamp is returned for the next call.
     */
    private long updateClock(final long n) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (MatchScreen.state != 15 && SaveData.instance.tick != 4) {
            this.elapsedMs += currentTimeMillis - n;
            final int n2 = (int)(this.elapsedMs * this.timeScale) / 1000;
            this.minutes = n2 / 60;
            this.seconds = n2 % 60;
            // Period ends at 45, 90, 105 and 120 minutes for tick 0..3. Tick 4 is the shoot-out,
            // and the check above stops the clock there. Phase 15 then stays set until onFrame()
            // resolves the break.
            if ((SaveData.instance.tick == 0 && this.minutes >= 45) || (SaveData.instance.tick == 1 && this.minutes >= 90) || (SaveData.instance.tick == 2 && this.minutes >= 105) || (SaveData.instance.tick == 3 && this.minutes >= 120)) {
                // firePressed is cleared so a fire press made before the whistle cannot end the
                // break at once.
                MatchScreen.firePressed = false;
                // The end of tick 1, which is normal time, uses a different whistle from the other
                // period ends.
                if (SaveData.instance.tick == 1) {
                    MatchScreen.sound.playWhistle3();
                }
                else {
                    MatchScreen.sound.playWhistle2();
                }
                MatchScreen.state = 15;
            }
        }
        return currentTimeMillis;
    }

    /**
     * Applies the queued action before the queued key, then clears both back to Integer.MIN_VALUE
     * so each press is handled once.
     */
    private void handleKeys() {
        switch (this.pendingAction) {
            case 48: {
                this.players[0].shootOnRelease();
                break;
            }
        }
        this.pendingAction = Integer.MIN_VALUE;
        switch (this.pendingKey) {
            case 53:
            case 20: {
                this.players[0].passOrSwitch();
                break;
            }
            case 48: {
                this.players[0].chargeKick();
                // Marks the kick as charging so that a following press or release shoots it.
                this.kickCharging = true;
                break;
            }
            case 42: {
                this.players[0].secondaryAction();
                break;
            }
            case 35: {
                // Code 35 ('#') toggles the score and clock display read by drawScore.
                MatchScreen.showScores = !MatchScreen.showScores;
                break;
            }
            case 21: {
                // Code 21 toggles replay; stopping a replay also moves both histories to their
                // end.
                if (this.replaying) {
                    this.stopReplay();
                    break;
                }
                this.startReplay();
                break;
            }
        }
        this.pendingKey = Integer.MIN_VALUE;
    }

    public final void updateTeams() {
        this.players[0].updateLastLine();
        this.players[1].updateLastLine();
    }

    /**
     * Only in phases 0, 8 and 17, decides whether the ball has left the pitch and starts the
     * matching restart. Crossing a side line gives phase 1 to the side opposite ball.owner.
     * Crossing the top or bottom line gives phase 2 or 3 depending on owner, or phase 4 when the
     * ball passes between the posts with isBelow(130).
     */
    public final void checkBall() {
        if (MatchScreen.state == 0 || MatchScreen.state == 8 || MatchScreen.state == 17) {
            // The ball must be fully past a side line and still moving outward or standing still;
            // a ball already coming back in is not counted.
            if ((this.ball.getX() + this.ball.getWidth() < this.pitch.left && this.ball.velX <= 0) || (this.ball.getX() > this.pitch.right && this.ball.velX >= 0)) {
                MatchScreen.possessionSide = 1 - this.ball.owner;
                MatchScreen.state = 1;
            }
            else if (this.ball.getY() + this.ball.getHeight() < this.pitch.top) {
                if (this.ball.owner == 1) {
                    MatchScreen.possessionSide = 0;
                    MatchScreen.state = 3;
                }
                else {
                    MatchScreen.possessionSide = 1;
                    MatchScreen.state = 2;
                }
                // Between the posts and under the bar counts as a goal
                if (this.ball.getX() > this.pitch.postLeft && this.ball.getX() + this.ball.getWidth() < this.pitch.postRight && this.ball.isBelow(130)) {
                    MatchScreen.possessionSide = 0;
                    MatchScreen.state = 4;
                }
                // Any player running to receive a pass is stopped once the ball crosses an end
                // line.
                if (this.players[0].receiver != -1) {
                    this.players[0].players[this.players[0].receiver].stop();
                }
                if (this.players[1].receiver != -1) {
                    this.players[1].players[this.players[1].receiver].stop();
                }
            }
            else if (this.ball.getY() > this.pitch.bottom) {
                if (this.ball.owner == 0) {
                    MatchScreen.possessionSide = 1;
                    MatchScreen.state = 3;
                }
                else {
                    MatchScreen.possessionSide = 0;
                    MatchScreen.state = 2;
                }
                if (this.ball.getX() > this.pitch.postLeft && this.ball.getX() + this.ball.getWidth() < this.pitch.postRight && this.ball.isBelow(130)) {
                    MatchScreen.possessionSide = 1;
                    MatchScreen.state = 4;
                }
                if (this.players[0].receiver != -1) {
                    this.players[0].players[this.players[0].receiver].stop();
                }
                if (this.players[1].receiver != -1) {
                    this.players[1].players[this.players[1].receiver].stop();
                }
            }
            else if ((this.ball.velY > 0 && this.ball.getY() + this.ball.getHeight() >= this.pitch.bottom) || (this.ball.velY < 0 && this.ball.getY() <= this.pitch.top)) {
                this.bounceOffGoal();
            }
            if (MatchScreen.state == 0) {
                return;
            }
            // For every stoppage, the restart spot is recorded where the ball left, both teams
            // give up the ball and reset, team 0's selection is cleared, and the restarting team's
            // delay is zeroed.
            this.ball.spotX = this.ball.getX();
            this.ball.spotY = this.ball.getY();
            this.players[0].releaseBall();
            this.players[1].releaseBall();
            this.players[0].resetStates();
            this.players[1].resetStates();
            this.players[0].select(-1);
            if (MatchScreen.possessionSide != -1) {
                this.players[this.teamIndex(MatchScreen.possessionSide)].delay = 0;
            }
            if (MatchScreen.state == 4) {
                MatchScreen.sound.playCheer();
                this.bounceOffGoal();
                // possessionSide holds the conceding side at this point, so the goal is credited to
                // the team that is not on that side.
                if (this.players[0].side != MatchScreen.possessionSide) {
                    this.players[0].goals++;
                }
                else {
                    this.players[1].goals++;
                }
            }
            // In a shoot-out this moves on to the next kick; at other ticks nextPenalty does
            // nothing.
            this.nextPenalty();
        }
    }

    /**
     * Called from onFrame when play resumes during tick 4 and from checkBall after each stoppage;
     * outside tick 4, or in phase 17, it changes nothing. When the shoot-out is decided it sets
     * phase 15, and onFrame then ends the match through finishMatch, because tick 4 never leads to
     * another period.
     */
    private void nextPenalty() {
        // Kicks alternate between the two teams. shootoutKicker flips 0 -> 1 -> 0, and shootoutRound
        // grows after each pair. The shoot-out ends after a pair once at least shootoutRounds are
        // done and the totals differ, so a level score keeps adding rounds one at a time.
        if (SaveData.instance.tick == 4 && MatchScreen.state != 17) {
            if (SaveData.instance.shootoutKicker == 0) {
                SaveData.instance.shootoutKicker = 1;
            }
            else {
                SaveData.instance.shootoutKicker = 0;
                SaveData.instance.shootoutRound++;
            }
            if (SaveData.instance.shootoutKicker == 0 && SaveData.instance.shootoutRound >= SaveData.instance.shootoutRounds && this.players[0].goals != this.players[1].goals) {
                MatchScreen.state = 15;
                return;
            }
            MatchScreen.state = 9;
            this.setupPenalty();
        }
    }

    /**
     * Moves both histories to their end so live play continues from the latest recorded state.
     */
    public final void stopReplay() {
        this.players[0].history.seekEnd();
        this.players[1].history.seekEnd();
        this.replaying = false;
    }

    public final boolean isReplaying() {
        return this.replaying;
    }

    /**
     * Only sets the flag; onFrame then calls stepHistory on each team instead of simulating.
     */
    public final void startReplay() {
        this.replaying = true;
    }

    public final void resetPositions() {
        for (int i = 0; i < this.players.length; ++i) {
            this.players[i].resetStates();
            // Sent-off team 1 players are null entries and are skipped.
            for (int j = 0; j < this.players[i].players.length; ++j) {
                if (this.players[i].players[j] != null) {
                    this.players[i].players[j].resetPosition();
                }
            }
        }
    }

    /**
     * Only for a flying ball: each velocity component moving beyond a post or behind the goal
     * depth is reversed and kept at 24 percent. Integer division truncates toward zero: velX 50
     * becomes -12, and -7 becomes 1.
     */
    private void bounceOffGoal() {
        if (!this.ball.isFlying()) {
            return;
        }
        if ((this.ball.velX < 0 && this.ball.getX() < this.pitch.postLeft) || (this.ball.velX > 0 && this.ball.getX() + this.ball.getWidth() > this.pitch.postRight)) {
            this.ball.velX = -(this.ball.velX * 24) / 100;
        }
        if ((this.ball.velY < 0 && this.ball.getY() < this.pitch.top - this.pitch.goalDepth) || (this.ball.velY > 0 && this.ball.getY() + this.ball.getHeight() > this.pitch.bottom + this.pitch.goalDepth)) {
            this.ball.velY = -(this.ball.velY * 24) / 100;
        }
    }

    /**
     * Returns 0 when team 0 plays on side n and 1 for anything else, including -1.
     */
    public final int teamIndex(final int n) {
        if (this.players[0].side == n) {
            return 0;
        }
        return 1;
    }

    public final void loadTeamNames() {
        for (int i = 0; i < this.players.length; ++i) {
            // Team i takes the country name of SaveData.teams[i], so the order of the players
            // array must match the order of the saved teams.
            this.players[i].abbreviate(Data.Team.countryNames[SaveData.instance.teams[i].group]);
        }
    }

    /**
     * Returns null when the image cannot be read; callers must handle a missing image.
     */
    public final Image loadImage(final String s) {
        Image image = null;
        try {
            image = Image.createImage(s);
        }
        catch (final IOException ex) {}
        return image;
    }

    public final void drawMessage(final String s, final Graphics graphics) {
        final int n = ScreenHolder.screenWidth >> 1;
        graphics.setFont(this.messageFont);
        ScreenHolder.getInstance().clipScreen(graphics);
        // Anchor 33 is BOTTOM|HCENTER at one font height above the bottom edge, so the message
        // sits centred in the lower part of the screen.
        MenuScreen.drawOutlinedText(graphics, s, n, ScreenHolder.screenHeight - this.messageFont.getHeight(), 33, this.messageColor, 0, 85);
    }

    /**
     * Blinks the replay icon in a 16-frame cycle: counter values 1 to 7 draw it. At 8 the counter
     * becomes -8 and then climbs back through -7 to 0 with the icon hidden, so it shows for 7
     * frames and hides for 9.
     */
    public final void drawReplayIcon(final Graphics graphics) {
        if (this.blinkCounter > 0 && this.blinkCounter < 8) {
            final int n = ScreenHolder.screenWidth - this.replayIcon.getWidth() - 5;
            ScreenHolder.getInstance().clipScreen(graphics);
            graphics.drawImage(this.replayIcon, n, 5, Graphics.TOP | Graphics.LEFT);
            MatchScreen.messageHidden = false;
        }
        else if (this.blinkCounter >= 8) {
            this.blinkCounter = -this.blinkCounter;
        }
        ++this.blinkCounter;
    }

    /**
     * Frees the kit tile data while the screen is not shown; restoreResources reloads it.
     */
    public final void releaseResources() {
        MatchScreen.teamData[0].unload();
        MatchScreen.teamData[1].unload();
    }

    public final void restoreResources() {
        MatchScreen.teamData[0].reload();
        MatchScreen.teamData[1].reload();
    }

    /**
     * True until load() has run for the first time, since started is only set there.
     */
    public final boolean needsLoading() {
        return !this.started;
    }

    static {
        MatchScreen.messageHidden = false;
        // Allocates the two teamData slots before any constructor runs, since the constructor
        // fills them by index.
        MatchScreen.teamData = new TileMap[2];
        MatchScreen.returnPhase = -1;
        MatchScreen.showScores = true;
    }
}

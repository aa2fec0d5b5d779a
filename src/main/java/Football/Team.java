/*
 * Runs one side of a football match: it builds eleven player sprites, lays them out by formation,
 * and each frame drives every player from the match state kept in MatchScreen. update is the
 * per-frame entry point. It picks a chaser, then sends each unselected player to a handler for
 * open play or for the restart the state names, and sends the selected player to input-driven
 * code; steer, chargeKick, shootOnRelease, passOrSwitch and secondaryAction are the input calls.
 * Possession lives in holder, passing and receiver and moves through takePossession, passTo,
 * shoot, longBall, passForward and releaseBall, and each Team reaches the other through
 * setOpponent, which must be called before update. The aim bar, power bar, mark tiles and reach
 * values are static and shared by both teams, and restarts advance through per-player state
 * numbers paced by the team-wide delay counter.
 */
package Football;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Team
{
    /**
     * Per-formation player counts copied from the save data by setup. Each row holds three counts:
     * setFormation gives the players of the first count role 2, the second role 1 and the third
     * role 0, while slot 0 is set up as the keeper with role 3.
     */
    public int[][] formations;
    /**
     * Running totals of formations[formation], so lineEnds[k] is the last player slot of line k.
     * For counts {4, 4, 2} it is {4, 8, 10}: slots 1-4 get role 2, slots 5-8 role 1 and slots 9-10
     * role 0. Many loops here bound a role group with it.
     */
    private int[] lineEnds;
    public Data.TileMap tiles = null;
    /**
     * Mark tile maps shared by every Team. The constructor loads each one only while it is still
     * null, and setup hands all three to each new player sprite.
     */
    public static Data.TileMap marks1;
    public static Data.TileMap marks2;
    public static Data.TileMap marks3;
    /**
     * Eleven sprites indexed by squad slot, with slot 0 the keeper. Most loops skip null entries.
     */
    public Sprite[] players;
    public PitchView pitch;
    public Ball ball;
    /**
     * 0 when the keeper's home is pitch.top and the team shoots toward pitch.bottom, 1 for the
     * mirror case. switchSides flips it and lays the formation out again.
     */
    public int side;
    public int formation = 3;
    /**
     * Slot of the player steered by input, or -1. It is changed through select, which restores
     * speeds and clears targets of the previous pick.
     */
    public int selected = -1;
    /**
     * Slot of the player with the ball at his feet, or -1. takePossession sets it and releaseBall
     * clears it.
     */
    public int holder = -1;
    /**
     * Offsets that center the ball under a player sprite horizontally and put it at his feet
     * vertically, computed once in the constructor from the sprite sizes and read by attachBall.
     */
    private int ballOffsetX;
    private int ballOffsetY;
    private Team opponent;
    /**
     * Half a player width, shared by both teams; canReachBall uses it for both axes of its overlap
     * test.
     */
    public static int reachX;
    public static int reachY;
    private Random random;
    /**
     * Slot the ball is heading for after a pass or chase, or -1. releaseBall clears it, so the
     * pass methods set it only after releasing.
     */
    public int receiver = -1;
    /**
     * Y of this team's outfield player nearest its own goal line, refreshed by updateLastLine. The
     * opponent reads it for offside tests and forward positioning.
     */
    public int lastLineY;
    /**
     * Slot of the player taking the current restart, or -1. In open play update clears it for
     * every unselected player it handles.
     */
    public int taker = -1;
    /**
     * Slot picked at the start of each update to go for the ball, or -1.
     */
    private int chaser;
    /**
     * Team-wide frame counter consumed by delayElapsed. Restarts set it to 5, 10 or 50 so the
     * taker pauses before acting.
     */
    public int delay = 0;
    /**
     * Attackers still running into the box for a corner: cornerAttack adds them, arrival in corner
     * state 2 subtracts them, and the AI corner taker waits for zero.
     */
    private int runners = 0;
    /**
     * Wall fields. awardWallFreeKick sets the size, the mode and the anchor point; wallPlaced
     * counts players sent to slots and wallReady those that arrived, which the kicking team
     * compares with wallSize.
     */
    public int wallSize = -1;
    public int wallPlaced = 0;
    public int wallReady = 0;
    public int wallMode;
    public int wallY;
    public int wallX;
    /**
     * Distance below which the first scanned opponent makes aiHolder treat the holder as pressed.
     */
    public int pressureRange;
    /**
     * True from passTo until a touch or a landed ball ends the pass; while it is true the named
     * receiver keeps running to the ball and others stay out of the way.
     */
    private boolean passing = false;
    /**
     * Highest and second highest non-null slots, found in setFormation; with a full squad these
     * are 10 and 9.
     */
    public int kickoffTaker = -1;
    public int kickoffPartner = -1;
    /**
     * Vertical gap between formation lines for home points: the distance from the own box edge to
     * the center line split into one step per line.
     */
    public int lineSpacing;
    private boolean controlled = false;
    /**
     * Both bars are shared by the two teams. The aim bar's value is added to pitch.postLeft to aim
     * a controlled shot, and the power bar's value and remainder set power and lift.
     */
    public static PowerBar aimBar;
    public static PowerBar powerBar;
    /**
     * True after the holder has pushed the ball ahead, until he reaches it again and the ball is
     * reattached.
     */
    private boolean dribbling = false;
    /**
     * Holder speed factor out of 128: speed * 104 >> 7, so a speed of 128 becomes 104, about 81%.
     */
    int carrySpeed = 104;
    /**
     * Frame record of this team with room for 50 entries; update saves into it and stepHistory
     * plays it back.
     */
    public History history;
    public int goals = 0;
    /**
     * Players still on the pitch; leavePitch counts players down as they finish walking off.
     */
    public int playersOnPitch = 10;
    /**
     * Chance thresholds compared with random.nextInt() % 50, which lies in -49..49 because % keeps
     * the sign of nextInt. A roll below the threshold succeeds, so 30 succeeds for 79 of the 99
     * values and -40 for only 9. applyDifficulty overwrites these defaults.
     */
    private int interceptChance = 0;
    private int keeperChance = -20;
    private int keeperSetPieceChance = -35;
    private int setPieceChance = -15;
    private int foulChance = -35;
    private int cardChance = -10;
    /**
     * Slot of the last player booked in tryTouchBall, or -1.
     */
    public int bookedPlayer = -1;
    /**
     * lineupLeft counts down from lineupTotal as players settle for a kickoff; reaching zero lets
     * the kickoff start, and both teams' counters are then refilled.
     */
    public int lineupTotal = 10;
    public int lineupLeft = this.lineupTotal;
    
    /**
     * Builds the squad and configures the shared bars. pitch and ball are stored before setup
     * because setFormation reads the pitch, while the size-based offsets come after setup, once
     * the sprites exist. aimBar and powerBar are created anew by every Team constructed, so both
     * teams end up using the bars of the last one built.
     */
    public Team(final Data.TileMap tiles, final Image image, final int side, final PitchView pitch, final Ball ball) {
        // Each map is loaded only the first time; later teams reuse it.
        if (Team.marks1 == null) {
            Team.marks1 = new Data.TileMap("/marks1.png", 8, 8);
        }
        if (Team.marks2 == null) {
            Team.marks2 = new Data.TileMap("/marks2.png", 8, 8);
        }
        if (Team.marks3 == null) {
            Team.marks3 = new Data.TileMap("/marks3.png", 8, 8);
        }
        this.random = new Random();
        this.players = new Sprite[11];
        // History is created before setup, because setup clears it.
        this.history = new History(this, 50);
        this.pitch = pitch;
        this.ball = ball;
        // With a scale of 1 this is 1600 pitch units.
        this.pressureRange = 1600 * PitchView.scale;
        this.setup(tiles, image, side);
        // Example: a 16-wide player and a 6-wide ball give ballOffsetX 5, which centers the ball;
        // ballOffsetY lines the ball's bottom up with the player's bottom.
        this.ballOffsetX = (this.players[0].getWidth() - ball.getWidth()) / 2;
        this.ballOffsetY = this.players[0].getHeight() - ball.getHeight();
        Team.reachX = this.players[0].getWidth() / 2;
        Team.reachY = Team.reachX;
        // Pitch coordinates shifted right by 7 give screen pixels, so the aim bar is as wide on
        // screen as the goal mouth. Its max is the goal width in pitch units, and shoot adds its
        // value to postLeft.
        Team.aimBar = new PowerBar(pitch.postRight - pitch.postLeft >> 7, 3, 4);
        Team.aimBar.step = 350;
        Team.aimBar.max = pitch.postRight - pitch.postLeft;
        Team.aimBar.stop();
        // The power bar's max of 128 matches the >> 7 scaling in shoot and passForward, so a full
        // bar adds a whole maxPower.
        Team.powerBar = new PowerBar(this.players[1].getHeight() >> 7, 3, 4);
        Team.powerBar.setHorizontal(true);
        Team.powerBar.setSplit(true);
        Team.powerBar.setReversed(false);
        Team.powerBar.step = 12;
        Team.powerBar.max = 128;
    }
    
    /**
     * Prepares the team for a new match. It clears history, copies the formations, zeroes
     * possession, restart, wall, goal and lineup state, builds fresh sprites facing the goal they
     * attack, lays out the formation and then puts every player at his position. The constructor
     * calls it, and it can be called again later.
     */
    public final void setup(final Data.TileMap tileMap, final Image image, final int side) {
        this.history.clear();
        // Only the first three counts of each saved row are copied.
        this.formations = new int[Data.SaveData.instance.formations.length][3];
        for (int i = 0; i < this.formations.length; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.formations[i][j] = Data.SaveData.instance.formations[i][j];
            }
        }
        this.receiver = -1;
        this.taker = -1;
        this.chaser = -1;
        this.delay = 0;
        this.runners = 0;
        this.wallSize = -1;
        this.wallPlaced = 0;
        this.wallReady = 0;
        this.passing = false;
        this.kickoffTaker = -1;
        this.kickoffPartner = -1;
        this.dribbling = false;
        this.goals = 0;
        // These counts take the length of the current array, 11, before the array is replaced
        // below.
        this.playersOnPitch = this.players.length;
        this.selected = -1;
        this.holder = -1;
        this.lineupTotal = this.players.length;
        this.lineupLeft = this.lineupTotal;
        this.tiles = tileMap;
        this.side = side;
        // A new array, so every slot starts null and the loop builds a new sprite for each one.
        this.players = new Sprite[11];
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] == null) {
                this.players[i] = new Sprite(this.tiles);
                this.players[i].setMarks(Team.marks1, Team.marks2, Team.marks3);
                this.players[i].image = image;
            }
            else {
                this.players[i].reset();
            }
            this.players[i].state = 0;
            // Side 0 faces direction 4 (toward larger y) and side 1 direction 0, each toward the
            // goal it attacks.
            if (side == 0) {
                this.players[i].setDirection(4);
            }
            else {
                this.players[i].setDirection(0);
            }
        }
        // placeAimBar only acts for MatchScreen.current.players[0], so the second team's setup
        // leaves the shared bar where it is.
        this.placeAimBar(true);
        // Areas, homes and roles are set first; resetPosition runs only after every home point is
        // in place.
        this.applyFormation();
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                this.players[i].resetPosition();
            }
        }
    }
    
    public final void abbreviate(final String s) {
        s.substring(0, 3).toUpperCase();
    }
    
    // Chance thresholds (out of 50) for the selected difficulty level.
    public final void applyDifficulty(final int mode) {
        switch (Data.SaveData.instance.options[1]) {
            case 0: {
                this.interceptChance = ((mode == 0) ? 30 : -30);
                this.keeperChance = ((mode == 0) ? 30 : -20);
                this.keeperSetPieceChance = ((mode == 0) ? -20 : -30);
                this.setPieceChance = ((mode == 0) ? -20 : -40);
                this.foulChance = ((mode == 0) ? -40 : -30);
                this.cardChance = ((mode == 0) ? -20 : -10);
                return;
            }
            case 1: {
                this.interceptChance = ((mode == 0) ? 15 : -15);
                this.keeperChance = ((mode == 0) ? 15 : -5);
                this.keeperSetPieceChance = ((mode == 0) ? -30 : -30);
                this.setPieceChance = ((mode == 0) ? -5 : -5);
                this.foulChance = ((mode == 0) ? -45 : -45);
                this.cardChance = ((mode == 0) ? -10 : -10);
                return;
            }
            case 2: {
                this.interceptChance = ((mode == 0) ? 0 : 10);
                this.keeperChance = ((mode == 0) ? -10 : 10);
                this.keeperSetPieceChance = ((mode == 0) ? -35 : -20);
                this.setPieceChance = ((mode == 0) ? -40 : -20);
                this.foulChance = ((mode == 0) ? -45 : -48);
                this.cardChance = ((mode == 0) ? -10 : -20);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Puts the aim bar along the screen edge this team attacks, top for side 1 and bottom for side
     * 0, with x at postLeft converted to screen pixels.
     */
    private void placeAimBar(final boolean b) {
        if (MatchScreen.current.players[0] != this) {
            return;
        }
        if (this.side == 1) {
            Team.aimBar.setPosition(this.pitch.postLeft >> 7, 0);
            return;
        }
        Team.aimBar.setPosition(this.pitch.postLeft >> 7, Menu.ScreenHolder.screenHeight - Team.aimBar.height);
    }
    
    public final void setOpponent(final Team opponent) {
        this.opponent = opponent;
    }
    
    /**
     * Turning control off also drops the selection, since only a controlled team is steered by
     * input.
     */
    public final void setControlled(final boolean controlled) {
        if (controlled) {
            this.controlled = true;
            return;
        }
        this.controlled = false;
        this.selected = -1;
    }
    
    public final boolean isControlled() {
        return this.controlled;
    }
    
    /**
     * A controlled team uses the saved player formation; the other uses the default formation of
     * the group of teams[1] in the save data.
     */
    public final void applyFormation() {
        if (this.controlled) {
            this.setFormation(Data.SaveData.instance.playerFormation);
            return;
        }
        this.setFormation(Data.Team.defaultFormation[Data.SaveData.instance.teams[1].group]);
    }
    
    /**
     * Lays out the players for one formation, giving each a movement area, a home point, a lane
     * and a role; defenders and forwards also get a point at the edge of a box. A value outside
     * the formation table changes nothing. Side 0 fills lines from the top with rising slots, side
     * 1 from the top with falling slots, so the same slots get the same roles on both sides. It
     * ends with resetStates.
     */
    public final void setFormation(final int formation) {
        System.gc();
        if (formation >= 0 && formation < this.formations.length) {
            this.formation = formation;
            int index = 1;
            int defenderGap = 0;
            // Defend and attack points are spread across the box width. Example: boxWidth 400 with
            // four defenders gives a gap of 100, so defender 1 stands at boxLeft + 50 and defender
            // 4 at boxLeft + 350. A count of zero leaves the gap at 0.
            if (this.formations[formation][0] > 0) {
                defenderGap = this.pitch.boxWidth / this.formations[formation][0];
            }
            int forwardGap = 0;
            if (this.formations[formation][2] > 0) {
                forwardGap = this.pitch.boxWidth / this.formations[formation][2];
            }
            if (this.side == 0) {
                // The keeper's area and map are both the box at his own end.
                this.players[0].setArea(new Zone(this.pitch.boxLeft, this.pitch.top, this.pitch.boxWidth, this.pitch.boxDepth));
                this.players[0].map = new Zone(this.pitch.boxLeft, this.pitch.top, this.pitch.boxWidth, this.pitch.boxDepth);
                this.players[0].homeX = this.pitch.centerX;
                this.players[0].homeY = this.pitch.top;
            }
            else {
                this.players[0].setArea(new Zone(this.pitch.boxLeft, this.pitch.bottom - this.pitch.boxDepth, this.pitch.boxWidth, this.pitch.boxDepth));
                this.players[0].map = new Zone(this.pitch.boxLeft, this.pitch.bottom - this.pitch.boxDepth, this.pitch.boxWidth, this.pitch.boxDepth);
                this.players[0].homeX = this.pitch.centerX;
                this.players[0].homeY = this.pitch.bottom;
            }
            this.players[0].role = 3;
            // The keeper runs at 75% of the base speed a Sprite starts with. Example: 128 becomes 96.
            this.players[0].speed = 64 * PitchView.scale * 75 / 100;
            // lineEnds is built before the loops because their role tests read it.
            this.lineEnds = new int[this.formations[formation].length];
            this.lineEnds[0] = this.formations[formation][0];
            for (int line = 1; line < this.lineEnds.length; ++line) {
                this.lineEnds[line] = this.lineEnds[line - 1] + this.formations[formation][line];
            }
            final int rowHeight = (this.pitch.bottom - this.pitch.top) / this.formations[formation].length;
            // lineSpacing spreads the lines only between the own box edge and the center line.
            this.lineSpacing = (this.pitch.centerY - (this.pitch.top + this.pitch.boxDepth)) / this.formations[formation].length;
            if (this.side == 0) {
                int back;
                // Walks back from the last slot past null players: the first non-null one becomes
                // kickoffTaker and the next one kickoffPartner. At least two non-null players are
                // expected.
                for (back = 1; this.players[this.players.length - back] == null; ++back) {}
                this.kickoffTaker = this.players.length - back;
                ++back;
                for (; this.players[this.players.length - back] == null; ++back) {}
                this.kickoffPartner = this.players.length - back;
                for (int line = 0; line < this.formations[formation].length; ++line) {
                    int areaTop = this.pitch.top + rowHeight * line;
                    if (line > 0) {
                        areaTop -= rowHeight / 2;
                    }
                    int areaBottom;
                    if (line < this.formations[formation].length - 1) {
                        areaBottom = this.pitch.top + rowHeight * (line + 1) + rowHeight / 2;
                    }
                    else {
                        areaBottom = this.pitch.bottom;
                    }
                    if (this.formations[formation][line] > 0) {
                        // Columns split the full pitch width; each area spreads half a column into
                        // its neighbours, and the last column runs to the right touchline.
                        final int columnWidth = (this.pitch.right - this.pitch.left) / this.formations[formation][line];
                        int column = 0;
                        while (column < this.formations[formation][line]) {
                            if (this.players[index] != null) {
                                int areaLeft = this.pitch.left + columnWidth * column;
                                if (column > 0) {
                                    areaLeft -= columnWidth / 2;
                                }
                                int areaRight;
                                if (column < this.formations[formation][line] - 1) {
                                    areaRight = this.pitch.left + columnWidth * (column + 1) + columnWidth / 2;
                                }
                                else {
                                    areaRight = this.pitch.right;
                                }
                                this.players[index].setArea(new Zone(areaLeft - 1, areaTop - 1, areaRight - areaLeft, areaBottom - areaTop));
                                // Home x is the middle of the column; home y steps one lineSpacing
                                // per line away from the own box edge.
                                this.players[index].homeX = this.pitch.left + column * columnWidth + columnWidth / 2;
                                this.players[index].homeY = this.pitch.top + this.pitch.boxDepth + line * this.lineSpacing;
                                // Jitters the area. nextInt() % n keeps the sign of nextInt, so
                                // each shift lies between -(n-1) and n-1 on top of the fixed shift
                                // of minus half a width and minus a height. Example width 16: the
                                // x shift lies between -23 and 7.
                                this.players[index].area.offset(-this.players[index].halfWidth + this.random.nextInt() % this.players[index].getWidth(), -this.players[index].getHeight() + this.random.nextInt() % this.players[index].getHeight());
                                // Lane 0 is the first column, 2 the last and 1 anything between; a
                                // line with a single player has only column 0, so he is lane 0.
                                if (column == 0) {
                                    this.players[index].lane = 0;
                                }
                                else if (column == this.formations[formation][line] - 1) {
                                    this.players[index].lane = 2;
                                }
                                else {
                                    this.players[index].lane = 1;
                                }
                                // Wide players sit one sprite height further from their own goal
                                // than central ones.
                                if (this.players[index].lane != 1) {
                                    this.players[index].homeY += this.players[index].getHeight();
                                }
                                // The role comes from slot ranges in lineEnds: up to lineEnds[0]
                                // role 2 with a defend point at the edge of the own box, up to
                                // lineEnds[1] role 1, and above that role 0 with an attack point
                                // at the edge of the far box.
                                if (index == 0) {
                                    this.players[index].role = 3;
                                }
                                else if (index <= this.lineEnds[0]) {
                                    this.players[index].role = 2;
                                    this.players[index].defendX = this.pitch.boxLeft + defenderGap * (index - 1) + defenderGap / 2;
                                    this.players[index].defendY = this.pitch.top + this.pitch.boxDepth;
                                }
                                else if (index <= this.lineEnds[1]) {
                                    this.players[index].role = 1;
                                }
                                else {
                                    this.players[index].role = 0;
                                    this.players[index].attackX = this.pitch.boxLeft + forwardGap * (index - this.lineEnds[1] - 1) + forwardGap / 2;
                                    this.players[index].attackY = this.pitch.bottom - this.pitch.boxDepth;
                                }
                                // The index field lets a sprite that is later passed around as a
                                // target find its slot again, as passTo and checkOffside do.
                                this.players[index].index = index;
                            }
                            ++column;
                            // The slot advances even for null players, so every slot keeps its
                            // formation place.
                            ++index;
                        }
                    }
                }
            }
            else {
                int reverseIndex = this.players.length - 1;
                int back;
                for (back = 1; this.players[this.players.length - back] == null; ++back) {}
                this.kickoffTaker = this.players.length - back;
                ++back;
                for (; this.players[this.players.length - back] == null; ++back) {}
                this.kickoffPartner = this.players.length - back;
                for (int line = 0; line < this.formations[formation].length; ++line) {
                    int areaTop = this.pitch.top + rowHeight * line;
                    if (line > 0) {
                        areaTop -= rowHeight / 2;
                    }
                    int areaBottom;
                    if (line < this.formations[formation].length - 1) {
                        areaBottom = this.pitch.top + rowHeight * (line + 1) + rowHeight / 2;
                    }
                    else {
                        areaBottom = this.pitch.bottom;
                    }
                    // The formation row is read backwards, last count first.
                    if (this.formations[formation][this.formations[formation].length - 1 - line] > 0) {
                        final int columnWidth = (this.pitch.right - this.pitch.left) / this.formations[formation][this.formations[formation].length - 1 - line];
                        int column = 0;
                        while (column < this.formations[formation][this.formations[formation].length - 1 - line]) {
                            if (this.players[reverseIndex] != null) {
                                int areaLeft = this.pitch.left + columnWidth * column;
                                if (column > 0) {
                                    areaLeft -= columnWidth / 2;
                                }
                                int areaRight;
                                if (column < this.formations[formation][this.formations[formation].length - 1 - line] - 1) {
                                    areaRight = this.pitch.left + columnWidth * (column + 1) + columnWidth / 2;
                                }
                                else {
                                    areaRight = this.pitch.right;
                                }
                                this.players[reverseIndex].setArea(new Zone(areaLeft, areaTop, areaRight - areaLeft, areaBottom - areaTop));
                                this.players[reverseIndex].homeX = this.pitch.left + column * columnWidth + columnWidth / 2;
                                this.players[reverseIndex].homeY = this.pitch.midZoneTop + this.pitch.boxHeight + line * this.lineSpacing;
                                // The jitter here starts from a positive base of one width and one
                                // height, plus a shift between -(n-1) and n-1.
                                this.players[reverseIndex].area.offset(this.players[reverseIndex].getWidth() + this.random.nextInt() % this.players[reverseIndex].getWidth(), this.players[reverseIndex].getHeight() + this.random.nextInt() % this.players[reverseIndex].getHeight());
                                if (column == 0) {
                                    this.players[reverseIndex].lane = 0;
                                }
                                else if (column == this.formations[formation][this.formations[formation].length - 1 - line] - 1) {
                                    this.players[reverseIndex].lane = 2;
                                }
                                else {
                                    this.players[reverseIndex].lane = 1;
                                }
                                // Wide players are lifted one height, away from side 1's own goal
                                // at the bottom.
                                if (this.players[reverseIndex].lane != 1) {
                                    this.players[reverseIndex].homeY -= this.players[reverseIndex].getHeight();
                                }
                                if (reverseIndex == 0) {
                                    this.players[reverseIndex].role = 3;
                                }
                                else if (reverseIndex <= this.lineEnds[0]) {
                                    this.players[reverseIndex].role = 2;
                                    // Defend and attack points mirror side 0's, counted from the
                                    // right edge of the box.
                                    this.players[reverseIndex].defendX = this.pitch.boxLeft + this.pitch.boxWidth - defenderGap * (reverseIndex - 1) - defenderGap / 2;
                                    this.players[reverseIndex].defendY = this.pitch.bottom - this.pitch.boxDepth;
                                }
                                else if (reverseIndex <= this.lineEnds[1]) {
                                    this.players[reverseIndex].role = 1;
                                }
                                else {
                                    this.players[reverseIndex].role = 0;
                                    this.players[reverseIndex].attackX = this.pitch.boxLeft + this.pitch.boxWidth - forwardGap * (reverseIndex - this.lineEnds[1] - 1) - forwardGap / 2;
                                    this.players[reverseIndex].attackY = this.pitch.top + this.pitch.boxDepth;
                                }
                                this.players[reverseIndex].index = reverseIndex;
                            }
                            ++column;
                            --reverseIndex;
                        }
                    }
                }
            }
            // A new formation puts outfield players back in state 0 so no one stays in a restart
            // routine.
            this.resetStates();
            return;
        }
    }
    
    /**
     * Flips the side, lays the formation out for the new end, then sends every player back to
     * state 0 at his position.
     */
    public final void switchSides() {
        if (this.side == 1) {
            this.side = 0;
        }
        else {
            this.side = 1;
        }
        this.applyFormation();
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                this.players[i].state = 0;
                this.players[i].resetPosition();
            }
        }
    }
    
    /**
     * Handles match state 15 for one player. Any held ball is released and the selection dropped.
     * A player not yet in state 2 is sent two widths past the left edge at mid height and put in
     * state 2; once he has stopped there he is counted off the pitch and put in state 6.
     */
    private void leavePitch(final int i) {
        if (this.holder != -1) {
            this.releaseBall();
        }
        if (this.selected != -1) {
            this.select(-1);
        }
        switch (this.players[i].state) {
            case 2: {
                if (!this.players[i].isMoving()) {
                    --this.playersOnPitch;
                    this.players[i].state = 6;
                }
                return;
            }
            default: {
                this.players[i].moveTo(-2 * this.players[0].getWidth(), this.pitch.centerY);
                this.players[i].state = 2;
                return;
            }
        }
    }
    
    public final Sprite getSelected() {
        if (this.selected != -1) {
            return this.players[this.selected];
        }
        return null;
    }
    
    /**
     * Draws every player moved by the pitch scroll offset, then draws the ball on top when this
     * team holds it and either play is open with the holder facing 2 to 6 and not in state 6, the
     * match is in state 1, or the ball's spinCounter is at least 10.
     */
    public final void paint(final Graphics graphics) {
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                this.players[i].setScroll(this.pitch.getOffsetX(), this.pitch.getOffsetY());
                this.players[i].paint(graphics);
            }
        }
        if (this.holder != -1 && ((MatchScreen.state == 0 && this.players[this.holder].direction > 1 && this.players[this.holder].direction < 7 && this.players[this.holder].state != 6) || MatchScreen.state == 1 || this.ball.spinCounter >= 10)) {
            this.ball.paint(graphics);
        }
    }
    
    /**
     * Sprint uses fastSpeed and walking uses speed; the holder is then slowed by carrySpeed.
     * Example: speed 128 while holding gives 128 * 104 >> 7 = 104.
     */
    public final void setRunSpeed(final int i, final boolean sprint) {
        if (sprint) {
            this.players[i].setSpeed(this.players[i].fastSpeed);
        }
        else {
            this.players[i].setSpeed(this.players[i].speed);
        }
        if (i == this.holder) {
            this.players[i].setSpeed(this.players[i].getSpeed() * this.carrySpeed >> 7);
        }
    }
    
    /**
     * Applies a direction from input to the selected player. It is ignored while he is in state 10
     * or 8, and during match states 1, 2, 3, 4, 9, 11 and 14.
     */
    public final void steer(final int direction) {
        if (this.selected != -1 && (this.players[this.selected].state == 10 || this.players[this.selected].state == 8)) {
            return;
        }
        if (MatchScreen.state != 2 && MatchScreen.state != 1 && MatchScreen.state != 3 && MatchScreen.state != 9 && MatchScreen.state != 14 && MatchScreen.state != 4 && MatchScreen.state != 11) {
            // Taken together, the three alternatives hold whenever some player is selected.
            if ((this.holder == this.selected && this.selected != -1) || (this.holder != this.selected && this.selected != -1) || (MatchScreen.state != 0 && this.selected != -1)) {
                // At a restart taken by this team, a new direction only turns a non-keeper and
                // rebuilds his pass targets; he stays where he is.
                if (MatchScreen.state != 0 && MatchScreen.possessionSide == this.side) {
                    if (this.players[this.selected].direction != direction && this.selected != 0) {
                        this.players[this.selected].clearTargets();
                        this.players[this.selected].targetIndex = 0;
                        this.players[this.selected].setDirection(direction);
                        this.findTargetsInDirection(this.selected);
                        this.players[this.selected].stop();
                        return;
                    }
                }
                else {
                    // -1 means no direction, so the player stops.
                    if (direction == -1) {
                        this.players[this.selected].stop();
                    }
                    else {
                        // A turn drops the old targets; if he has the ball it is put back at his
                        // feet for the new facing and the dribble ends, so the push below starts
                        // from his feet.
                        if (this.players[this.selected].direction != direction) {
                            this.players[this.selected].clearTargets();
                            this.players[this.selected].targetIndex = 0;
                            this.players[this.selected].turnTo(direction);
                            if (this.holder == this.selected) {
                                this.attachBall();
                                this.dribbling = false;
                                this.ball.stop();
                            }
                        }
                        this.players[this.selected].turnTo(direction);
                        // A holder who is not dribbling pushes the ball ahead with his velocity,
                        // which sets dribbling; later calls do not push again until updateSelected
                        // reattaches the ball.
                        if (this.holder == this.selected && !this.dribbling) {
                            this.kickAtBall(this.selected);
                        }
                    }
                    // Targets follow the facing, so they are rebuilt after every steer while
                    // holding.
                    if (this.holder == this.selected) {
                        this.findTargetsInDirection(this.selected);
                    }
                }
            }
            return;
        }
    }
    
    /**
     * Called when the kick key is released while the power bar runs. It shoots if canShoot allows,
     * else kicks forward with the bar's power; then the bar stops, the player nearest the landing
     * point becomes chaser and is selected, and play returns to state 0.
     */
    public final void shootOnRelease() {
        if (this.selected != -1 && Team.powerBar.isActive()) {
            if (this.canShoot()) {
                this.shoot();
            }
            else {
                this.passForward();
            }
            Team.powerBar.stop();
            this.chaser = this.nearestTo(this.ball.destX, this.ball.destY);
            this.select(this.chaser);
            MatchScreen.state = 0;
        }
    }
    
    /**
     * Kick key pressed. With the ball, the listed states start the power bar with step 10 and
     * state 1 throws at once through passOrSwitch.
     */
    public final void chargeKick() {
        if (this.selected != -1 && this.selected == this.holder) {
            switch (MatchScreen.state) {
                case 0:
                case 2:
                case 6:
                case 7:
                case 9:
                case 10: {
                    Team.powerBar.step = 10;
                    Team.powerBar.start();
                    break;
                }
                case 1: {
                    this.passOrSwitch();
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        // Without the ball, an idle selected player (state 0) tackles, pauses 4 frames and loses
        // the selection.
        if (this.selected != -1 && this.players[this.selected].state == 0) {
            this.players[this.selected].tackle();
            this.players[this.selected].pause = 4;
            this.select(-1);
        }
    }
    
    /**
     * Pass key. A holder with a target passes to the current one, and the state moves on: 2 to 5,
     * 7 to 8 with the message shown, anything else to 0. In state 2 the receiver is selected next
     * so input follows the ball. Without a holder and outside replays, the key switches to the
     * chaser in open play, or while the opponent's restart ball is in the air.
     */
    public final void passOrSwitch() {
        if (this.selected != -1 && MatchScreen.state != 9 && this.selected == this.holder && !this.players[this.selected].hasNoTarget()) {
            this.passTo(this.players[this.selected].children[this.players[this.selected].currentIndex()]);
            // Outside state 1 the passer goes back to open-play state 0; a thrower keeps his
            // state.
            if (MatchScreen.state != 1) {
                this.players[this.selected].state = 0;
            }
            this.select(-1);
            if (MatchScreen.state == 2 && this.receiver != -1) {
                this.select(this.receiver);
                this.chaser = this.nearestTo(this.ball.destX, this.ball.destY);
            }
            this.placeAimBar(true);
            Team.aimBar.stop();
            Team.powerBar.stop();
            switch (MatchScreen.state) {
                case 2: {
                    MatchScreen.state = 5;
                    break;
                }
                case 7: {
                    MatchScreen.state = 8;
                    MatchScreen.messageHidden = false;
                    break;
                }
                default: {
                    MatchScreen.state = 0;
                    break;
                }
            }
        }
        // While a pass travels to someone other than the selected player, the stored input
        // direction is cleared instead.
        if (this.holder == -1 && (MatchScreen.state == 0 || (MatchScreen.state != 0 && MatchScreen.state != 11 && this.side != MatchScreen.possessionSide && this.ball.isFlying())) && !MatchScreen.current.isReplaying()) {
            if (!this.isPassing()) {
                if (this.chaser != -1) {
                    this.select(this.chaser);
                    return;
                }
            }
            else if (this.receiver != -1 && this.selected != this.receiver) {
                MatchScreen.direction = -1;
            }
        }
    }
    
    /**
     * The holder cycles to his next pass target; anyone else hands the selection to the chaser, if
     * there is one.
     */
    public final void secondaryAction() {
        if (this.selected != -1) {
            if (this.selected == this.holder) {
                this.players[this.selected].nextTarget();
                return;
            }
            if (this.chaser != -1) {
                this.select(this.chaser);
            }
        }
    }
    
    /**
     * Gathers as candidates the teammates further toward the attacked goal than lineY, meaning
     * larger y for side 0 and smaller y for side 1. The slots scanned depend on role: role 2 looks
     * at role 1 slots, role 1 at every slot after the role-2 group from the highest down, role 0
     * at role 0 slots, and any other role at lineEnds[0] through lineEnds[1].
     */
    public final void findForwardTargets(final int i, final int lineY) {
        this.players[i].clearTargets();
        if (this.players[i].role == 2) {
            for (int other = this.lineEnds[0] + 1; other <= this.lineEnds[1]; ++other) {
                if (this.players[other] != null && other != i && ((this.side == 0 && this.players[other].getY() > lineY) || (this.side == 1 && this.players[other].getY() < lineY))) {
                    this.players[i].addCandidate(this.players[other]);
                }
            }
            return;
        }
        if (this.players[i].role == 1) {
            for (int other = this.players.length - 1; other > this.lineEnds[0]; --other) {
                if (this.players[other] != null && other != i && ((this.side == 0 && this.players[other].getY() > lineY) || (this.side == 1 && this.players[other].getY() < lineY))) {
                    this.players[i].addCandidate(this.players[other]);
                }
            }
            return;
        }
        if (this.players[i].role == 0) {
            for (int other = this.lineEnds[1] + 1; other <= this.players.length - 1; ++other) {
                if (this.players[other] != null && other != i && ((this.side == 0 && this.players[other].getY() > lineY) || (this.side == 1 && this.players[other].getY() < lineY))) {
                    this.players[i].addCandidate(this.players[other]);
                }
            }
            return;
        }
        for (int other = this.lineEnds[0]; other <= this.lineEnds[1]; ++other) {
            if (this.players[other] != null && other != i && ((this.side == 0 && this.players[other].getY() > lineY) || (this.side == 1 && this.players[other].getY() < lineY))) {
                this.players[i].addCandidate(this.players[other]);
            }
        }
    }
    
    /**
     * Roles 1 and 2 choose by facing. Roles 0 and 3 use the forward search with their own goal
     * line as the line, so every teammate of the scanned group who is on the pitch side of that
     * line counts.
     */
    public final void findTargets(final int i) {
        if (this.players[i].role != 0 && this.players[i].role != 3) {
            this.findTargetsInDirection(i);
            return;
        }
        if (this.side == 0) {
            this.findForwardTargets(i, this.pitch.top);
            return;
        }
        this.findForwardTargets(i, this.pitch.bottom);
    }
    
    /**
     * Fills player i's list with teammates in the half-plane or quadrant his facing points to: 0
     * smaller y, 2 larger x, 4 larger y, 6 smaller x, and odd facings the quadrant between. The
     * bounds are inclusive, so equal coordinates count. The selected player gets targets and
     * others get candidates; facings above 7 find nothing.
     */
    public final void findTargetsInDirection(final int i) {
        this.players[i].clearTargets();
        int first = 0;
        int last = this.players.length - 1;
        // In open play an unselected player only looks ahead: role 0 from the first role 0 slot,
        // role 1 from the first role 1 slot, and role 2 at slots 1 through lineEnds[1].
        if (i != this.selected && MatchScreen.state == 0) {
            switch (this.players[i].role) {
                case 0: {
                    first = this.lineEnds[1] + 1;
                    break;
                }
                case 1: {
                    first = this.lineEnds[0] + 1;
                    break;
                }
                case 2: {
                    first = 1;
                    last = this.lineEnds[1];
                    break;
                }
                default: {
                    break;
                }
            }
        }
        switch (this.players[i].direction) {
            case 0: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[i].getY() >= this.players[other].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 1: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getX() >= this.players[i].getX() && this.players[other].getY() <= this.players[i].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 2: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getX() >= this.players[i].getX()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 3: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getX() >= this.players[i].getX() && this.players[other].getY() >= this.players[i].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 4: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getY() >= this.players[i].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 5: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getX() <= this.players[i].getX() && this.players[other].getY() >= this.players[i].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 6: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[i].getX() >= this.players[other].getX()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                return;
            }
            case 7: {
                for (int other = first; other <= last; ++other) {
                    if (this.players[other] != null && other != i && this.players[other].getX() <= this.players[i].getX() && this.players[other].getY() <= this.players[i].getY()) {
                        if (i == this.selected) {
                            this.players[i].addTarget(this.players[other]);
                        }
                        else {
                            this.players[i].addCandidate(this.players[other]);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Manhattan distance between two sprite positions; for example (0, 0) to (3, 4) is 7.
     */
    public static final int distance(final MovingSprite first, final MovingSprite second) {
        return Team.distance(first.getX(), first.getY(), second.getX(), second.getY());
    }
    
    public static final int distance(final int x1, final int y1, final int x2, final int y2) {
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }
    
    /**
     * Nearest player to the ball with the far goal line as the limit, so any player above
     * pitch.bottom (side 0) or below pitch.top (side 1) can be picked.
     */
    public final int findChaser() {
        if (this.side == 0) {
            return this.nearestToBall(this.pitch.bottom);
        }
        return this.nearestToBall(this.pitch.top);
    }
    
    /**
     * Nearest player to a point, with the same goal-line limit as findChaser.
     */
    public final int nearestTo(final int x, final int y) {
        if (this.side == 0) {
            return this.nearestPlayer(x, y, this.pitch.bottom);
        }
        return this.nearestPlayer(x, y, this.pitch.top);
    }
    
    /**
     * Finds the outfield slot nearest (x, y) by Manhattan distance among players on this team's
     * own-goal side of limit: posY < limit for side 0 and posY > limit for side 1. The keeper at
     * slot 0 is never searched, and in state 7 only slots lineEnds[0] + 1 to lineEnds[1] are. It
     * returns -1 if nobody qualifies.
     */
    public final int nearestPlayer(final int x, final int y, final int limit) {
        int best = Integer.MAX_VALUE;
        int nearest = -1;
        int second = -1;
        if (MatchScreen.state != 7) {
            for (int i = 1; i < this.players.length; ++i) {
                if (this.players[i] != null) {
                    final int d = Team.distance(this.players[i].posX, this.players[i].posY, x, y);
                    if (best > d && ((this.side == 0 && this.players[i].posY < limit) || (this.side == 1 && this.players[i].posY > limit))) {
                        // second keeps whichever slot led just before the final winner took the
                        // lead.
                        second = nearest;
                        nearest = i;
                        best = d;
                    }
                }
            }
        }
        else {
            for (int i = this.lineEnds[0] + 1; i <= this.lineEnds[1]; ++i) {
                if (this.players[i] != null) {
                    final int d = Team.distance(this.players[i].posX, this.players[i].posY, x, y);
                    if (best > d && ((this.side == 0 && this.players[i].posY < limit) || (this.side == 1 && this.players[i].posY > limit))) {
                        second = nearest;
                        nearest = i;
                        best = d;
                    }
                }
            }
        }
        // A selected player chasing a loose ball is not picked again; the earlier leader is
        // returned instead, which may be -1.
        if (this.selected != -1 && this.holder == -1 && this.selected == nearest) {
            nearest = second;
        }
        else if (nearest != -1 && this.chaser != -1
                && ((this.side == 0 && this.players[this.chaser].posY < limit + this.players[nearest].getWidth()) || (this.side == 1 && this.players[this.chaser].posY > limit - this.players[nearest].getWidth()))
                && Team.distance(this.players[nearest].posX, this.players[nearest].posY, x, y) >= Team.distance(this.players[this.chaser].posX, this.players[this.chaser].posY, x, y) - this.players[nearest].getWidth()) {
            // Keeps the current chaser unless the new pick is more than a player width closer,
            // while the chaser is still within a width of the limit. Example width 16: chaser at
            // distance 100 and new pick at 90 gives 90 >= 84, so the chaser stays.
            nearest = this.chaser;
        }
        return nearest;
    }
    
    public final int nearestPlayerTo(final MovingSprite target, final int limit) {
        return this.nearestPlayer(target.posX, target.posY, limit);
    }
    
    public final int nearestToBall(final int limit) {
        return this.nearestPlayerTo(this.ball, limit);
    }
    
    public final boolean isPassing() {
        return this.passing;
    }
    
    /**
     * Per-frame driver. First the chaser is picked: when the opponent holds the ball, the nearest
     * player on this team's own-goal side of the ball, otherwise or failing that the nearest to
     * the ball with the goal-line limit. Then every player is advanced by his own state and the
     * match state, and finally the frame is saved to history.
     */
    public final void update() {
        if (this.opponent.holder == -1) {
            this.chaser = this.findChaser();
        }
        else {
            this.chaser = this.nearestToBall(this.ball.posY);
            if (this.chaser == -1) {
                this.chaser = this.findChaser();
            }
        }
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                // Players in state 8 stay frozen until their animation ends.
                if (this.players[i].state == 8) {
                    if (this.players[i].animationDone()) {
                        this.players[i].state = 0;
                    }
                }
                else {
                    // Sprites with a destination move first, before any decision this frame.
                    if (this.players[i].hasDestination) {
                        this.players[i].update();
                    }
                    // The keeper in state 6 or 7 is finishing a dive or recovering from one.
                    if (i == 0 && (this.players[i].state == 7 || this.players[i].state == 6)) {
                        this.keeperMove(i);
                    }
                    else if (this.players[i].state == 10) {
                        if (this.canReachBall(i) && this.ball.isBelow(2)) {
                            this.deflect(i);
                        }
                        if (this.players[i].animationDone()) {
                            this.players[i].state = 0;
                            this.players[i].setSpeed(this.players[i].speed);
                            this.players[i].stop();
                        }
                    }
                    else {
                        // The direction to the ball is stored for the idle turn at the end of the
                        // frame.
                        this.players[i].ballDirection = this.players[i].directionTo(this.ball.getX(), this.ball.getY());
                        if (i != this.selected) {
                            // Open play: outfield players are forced back to state 0, so only the
                            // keeper can still be in state 2, which is cleared here.
                            if (MatchScreen.state == 0) {
                                if (i != 0) {
                                    this.players[i].state = 0;
                                }
                                if (this.players[i].state == 2) {
                                    this.players[i].state = 0;
                                }
                                else {
                                    this.taker = -1;
                                    // Loose ball and no pass travelling: each player makes his
                                    // off-ball run and tries to win it.
                                    if (this.holder == -1 && !this.isPassing()) {
                                        this.offBall(i);
                                        if (this.tryTouchBall(i)) {
                                            // A controlled team selects whoever won the ball
                                            // unless he is the keeper; the AI team drops any
                                            // selection.
                                            if (this.isControlled() && this.players[i].role != 3) {
                                                this.select(i);
                                            }
                                            else if (this.players[i].role != 3) {
                                                this.select(-1);
                                            }
                                        }
                                        else if (this.isControlled() && this.opponent.holder != -1 && this.selected == -1) {
                                            this.select(this.chaser);
                                        }
                                    }
                                    else if (i != this.holder) {
                                        this.supportPlay(i);
                                        if (this.holder == -1 && this.tryTouchBall(i) && this.isControlled()) {
                                            this.select(i);
                                        }
                                    }
                                    else if (i == 0) {
                                        this.keeperMove(i);
                                        this.attachBall();
                                    }
                                    else {
                                        this.aiHolder(i);
                                    }
                                }
                            }
                            else if (MatchScreen.state == 1) {
                                // Each restart state goes to its own handler; a state without a
                                // branch, such as 16, leaves the player untouched.
                                this.throwIn(i);
                            }
                            else if (MatchScreen.state == 3) {
                                this.goalKick(i);
                            }
                            else if (MatchScreen.state == 4) {
                                this.afterGoal(i);
                            }
                            else if (MatchScreen.state == 2) {
                                this.corner(i);
                            }
                            else if (MatchScreen.state == 5) {
                                this.cornerFlight(i);
                            }
                            else if (MatchScreen.state == 7) {
                                this.freeKickWithWall(i);
                            }
                            else if (MatchScreen.state == 8) {
                                this.waitForTouch(i);
                            }
                            else if (MatchScreen.state == 17) {
                                this.waitForTouch(i);
                            }
                            else if (MatchScreen.state == 6) {
                                this.freeKick(i);
                            }
                            else if (MatchScreen.state == 9) {
                                this.penalty(i);
                            }
                            else if (MatchScreen.state == 10) {
                                this.freeKick(i);
                            }
                            else if (MatchScreen.state == 11) {
                                this.kickoff(i);
                            }
                            else if (MatchScreen.state == 12) {
                                if (MatchScreen.firePressed) {
                                    this.startKickoff(i);
                                }
                            }
                            else if (MatchScreen.state == 14) {
                                this.keeperHold(i);
                            }
                            else if (MatchScreen.state == 15) {
                                this.leavePitch(i);
                            }
                            // Idle players without the ball turn toward it, except in state 15 and
                            // for the restart taker.
                            if (!this.players[i].hasDestination && i != this.holder && MatchScreen.state != 15 && this.taker != i) {
                                this.players[i].setDirection(this.players[i].ballDirection);
                            }
                        }
                        else {
                            // The selected player follows input instead.
                            this.updateSelected(i);
                        }
                    }
                }
            }
        }
        // Saving after all players have moved records the finished frame.
        this.history.save(0);
    }
    
    /**
     * Frame work for the selected player. A selected keeper moves the match to state 14. In open
     * play a player without the ball tries to touch it, while the holder gets the ball back at his
     * feet once he reaches it after a push and the aim bar runs only while canShoot holds. Both
     * bars then tick, the power bar placed by the player's sprite.
     */
    private void updateSelected(final int i) {
        if (this.selected == 0) {
            MatchScreen.state = 14;
            return;
        }
        if (MatchScreen.state == 0) {
            if (i != this.holder) {
                Team.aimBar.stop();
                this.tryTouchBall(i);
            }
            else {
                if (this.canReachBall(i)) {
                    this.ball.stop();
                    this.attachBall();
                    this.dribbling = false;
                }
                if (this.canShoot()) {
                    Team.aimBar.start();
                }
                else {
                    Team.aimBar.stop();
                }
            }
        }
        Team.aimBar.tick();
        if (Team.powerBar.isActive()) {
            // + binds tighter than >>, so x plus height is converted to screen pixels as one
            // value. Example: x 1280 and height 2560 give 3840 >> 7 = 30.
            Team.powerBar.setPosition(this.players[i].getX() + this.players[i].getHeight() >> 7, (this.players[i].getY() + this.players[i].getHeight() >> 7) - Team.powerBar.height);
            Team.powerBar.tick();
        }
    }
    
    /**
     * Match states 8 and 17: the keeper keeps tracking, and the first player to reach the ball
     * under canReachBall's odds returns the match to open play.
     */
    private void waitForTouch(final int i) {
        if (i == 0) {
            this.keeperMove(i);
        }
        if (this.canReachBall(i)) {
            MatchScreen.state = 0;
        }
    }
    
    /**
     * Match state 14. With possession the keeper takes the ball, walks to the penalty spot of his
     * own area (state 2), settles it (state 3) and, on the AI side, passes after the delay, while
     * teammates spread as for a goal kick. Without possession the players fall back as against a
     * goal kick.
     */
    private void keeperHold(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 2: {
                    this.settleBall(i);
                    return;
                }
                case 3: {
                    this.attachBall();
                    this.passFromSetPiece(i);
                    return;
                }
                default: {
                    if (this.players[i].role == 3) {
                        this.takePossession(i);
                        this.ball.spotX = this.players[i].getX();
                        if (this.side == 0) {
                            this.ball.spotY = this.pitch.top + this.pitch.penaltySpot - this.ball.halfHeight;
                        }
                        else {
                            this.ball.spotY = this.pitch.bottom - this.pitch.penaltySpot - this.ball.halfHeight;
                        }
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 2;
                        return;
                    }
                    this.goalKickSupport(i);
                    return;
                }
            }
        }
        this.goalKickDefend(i);
    }
    
    /**
     * AI taker only: once the delay runs out he passes to a random target from findTargets, since
     * abs(nextInt % count) lies in 0..count-1, and the match returns to open play.
     */
    private void passFromSetPiece(final int i) {
        if (this.holder == i && !this.controlled && this.delayElapsed()) {
            this.findTargets(i);
            this.passTo(this.players[i].children[Math.abs(this.random.nextInt() % this.players[i].count)]);
            this.taker = -1;
            MatchScreen.state = 0;
            this.players[i].state = 0;
        }
    }
    
    /**
     * Match state 4. On the side to restart, the keeper walks to the ball (state 1) with delay 5.
     * Once he has stopped and the delay is over, positions are reset, he sends the ball to the
     * center spot at two thirds of maxPower and the match moves to state 11. Everyone else holds
     * position.
     */
    private void afterGoal(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 1: {
                    if (!this.players[i].isMoving() && this.delayElapsed()) {
                        MatchScreen.current.resetPositions();
                        this.takePossession(i);
                        this.attachBall();
                        this.ball.passTo(this.pitch.centerX, this.pitch.centerY, 2 * this.ball.maxPower / 3);
                        this.releaseBall();
                        this.players[i].state = 0;
                        MatchScreen.state = 11;
                        return;
                    }
                    break;
                }
                // In state 6 outfield players try to touch the ball; the keeper waits while a
                // loose ball is still moving, then puts himself and the kickoff taker back to
                // state 0 and starts state 11.
                case 6: {
                    if (i != 0) {
                        if (this.holder != i) {
                            this.tryTouchBall(i);
                            return;
                        }
                        break;
                    }
                    if (this.ball.hasDestination && this.holder == -1) {
                        break;
                    }
                    this.players[this.kickoffTaker].state = 0;
                    this.players[i].state = 0;
                    MatchScreen.state = 11;
                    return;
                }
                default: {
                    if (i == 0) {
                        this.players[i].moveTo(this.ball);
                        this.taker = i;
                        this.players[i].state = 1;
                        this.delay = 5;
                        return;
                    }
                    this.players[i].holdPosition(0);
                    return;
                }
            }
        }
        else {
            this.players[i].holdPosition(0);
        }
    }
    
    /**
     * Match state 11, handled per player. The side kicking off sends kickoffTaker to the ball and
     * kickoffPartner beside the center spot, and the others hold their lines. Each player counts
     * lineupLeft down as he becomes set (state 6). When it reaches zero and both kickoff players
     * are set, the match moves to state 12 with a whistle.
     */
    private void kickoff(final int i) {
        switch (this.players[i].state) {
            case 1: {
                // Until he owns the ball the taker chases it; after that the ball spot is fixed at
                // the center and he walks beside it to settle.
                if (this.holder != this.taker) {
                    this.chaseBall(i);
                    this.tryTouchBall(i);
                    return;
                }
                if (this.side == 0) {
                    this.players[i].moveTo(this.pitch.centerX - this.players[i].getWidth(), this.pitch.centerY);
                }
                else {
                    this.players[i].moveTo(this.pitch.centerX + this.players[i].getWidth(), this.pitch.centerY);
                }
                this.ball.spotX = this.pitch.centerX - this.ball.halfWidth;
                this.ball.spotY = this.pitch.centerY - this.ball.halfHeight;
                if (this.side == 0) {
                    this.players[i].moveTo(this.ball.spotX + this.players[i].halfWidth, this.ball.spotY - this.ball.halfHeight);
                }
                else {
                    this.players[i].moveTo(this.ball.spotX - this.players[i].halfWidth, this.ball.spotY - this.ball.halfHeight);
                }
                this.players[i].state = 2;
                return;
            }
            case 2: {
                this.settleBall(i);
                return;
            }
            case 3: {
                // A settled taker counts as lined up.
                --this.lineupLeft;
                this.players[i].state = 6;
                return;
            }
            case 5: {
                if (!this.players[i].hasDestination) {
                    --this.lineupLeft;
                    this.players[i].state = 6;
                    return;
                }
                break;
            }
            case 6: {
                // Only the kicking side checks, using its own counter, and it refills both teams'
                // counters.
                if (this.lineupLeft <= 0 && MatchScreen.possessionSide == this.side && this.players[this.kickoffTaker].state == 6 && this.players[this.kickoffPartner].state == 6) {
                    this.lineupLeft = this.lineupTotal;
                    this.opponent.lineupLeft = this.opponent.lineupTotal;
                    MatchScreen.state = 12;
                    MatchScreen.sound.playWhistle1();
                    return;
                }
                if (MatchScreen.possessionSide == this.side && i == this.kickoffTaker) {
                    this.faceKickoffPartner();
                    return;
                }
                // The other side keeps its distance from the ball.
                if (MatchScreen.possessionSide != this.side) {
                    this.keepDistance(i);
                }
                break;
            }
            default: {
                if (MatchScreen.possessionSide == this.side) {
                    if (i == this.kickoffTaker) {
                        this.chaseBall(i);
                        this.taker = i;
                        this.players[i].state = 1;
                        return;
                    }
                    if (i == this.kickoffPartner) {
                        if (this.side == 0) {
                            this.players[i].moveTo(this.pitch.centerX - this.players[i].getWidth(), this.pitch.centerY - this.ball.getHeight());
                        }
                        else {
                            this.players[i].moveTo(this.pitch.centerX + this.players[i].getWidth(), this.pitch.centerY - this.ball.getHeight());
                        }
                        this.players[i].state = 5;
                        return;
                    }
                    if (this.side == 0) {
                        this.players[i].holdPosition(this.lineSpacing);
                    }
                    else {
                        this.players[i].holdPosition(-this.lineSpacing);
                    }
                    this.players[i].state = 5;
                    return;
                }
                // Defending forwards wait at their attack x on their home line.
                if (this.players[i].role == 0) {
                    this.players[i].moveTo(this.players[i].attackX, this.players[i].homeY);
                }
                else {
                    this.players[i].holdPosition(0);
                }
                this.keepDistance(i);
                this.players[i].state = 5;
                return;
            }
        }
    }
    
    /**
     * Turns whichever kickoff player is the taker toward the other one: direction 6 when he stands
     * to the right, else 2.
     */
    private void faceKickoffPartner() {
        int kicker;
        int partner;
        if (this.taker == this.kickoffTaker) {
            kicker = this.kickoffTaker;
            partner = this.kickoffPartner;
        }
        else {
            kicker = this.kickoffPartner;
            partner = this.kickoffTaker;
        }
        if (this.players[kicker].getX() > this.players[partner].getX()) {
            this.players[kicker].setDirection(6);
            return;
        }
        this.players[kicker].setDirection(2);
    }
    
    /**
     * Match state 12 once fire is pressed: the kicking side's taker passes to the partner,
     * possession is cleared to -1 and play opens. Every other player goes to state 0, and only the
     * taker consumes firePressed.
     */
    private void startKickoff(final int i) {
        this.faceKickoffPartner();
        if (i == this.kickoffTaker && MatchScreen.possessionSide == this.side) {
            this.passTo(this.players[this.kickoffPartner]);
            this.players[i].state = 0;
            MatchScreen.possessionSide = -1;
            MatchScreen.state = 0;
            MatchScreen.firePressed = false;
            this.taker = -1;
            return;
        }
        this.players[i].state = 0;
    }
    
    /**
     * Match state 9. On the attacking side the chaser becomes taker (state 1) and, once stopped,
     * takes the ball to the spot penaltySpot from the goal he attacks, then settles it (states 2
     * and 3). He waits until the defending keeper's map holds at most one entry; a controlled
     * taker then aims with the aim bar, while the AI shoots after 50 frames and the match moves to
     * state 17.
     */
    private void penalty(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 0: {
                    if (i == this.chaser && this.taker == -1) {
                        this.taker = i;
                        this.chaseBall(i);
                        this.players[i].state = 1;
                        break;
                    }
                    this.penaltyLineUp(i);
                    break;
                }
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        this.ball.spotX = this.pitch.centerX - this.ball.halfWidth;
                        if (this.side == 1) {
                            this.ball.spotY = this.pitch.top + this.pitch.penaltySpot - this.ball.halfHeight;
                        }
                        else {
                            this.ball.spotY = this.pitch.bottom - this.pitch.penaltySpot - this.ball.halfHeight;
                        }
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 2;
                    }
                    break;
                }
                case 2: {
                    this.settleBall(i);
                    break;
                }
                case 3: {
                    if (this.opponent.players[0].map.getSize() <= 1) {
                        MatchScreen.messageHidden = true;
                        this.players[i].state = 6;
                        if (this.controlled) {
                            this.select(i);
                            this.placeAimBar(true);
                            Team.aimBar.start();
                            break;
                        }
                        this.delay = 50;
                    }
                    break;
                }
                case 6: {
                    if (this.controlled || !this.delayElapsed()) {
                        break;
                    }
                    this.taker = -1;
                    this.shoot();
                    this.placeAimBar(true);
                    Team.aimBar.stop();
                    MatchScreen.state = 17;
                    this.players[i].state = 0;
                    MatchScreen.messageHidden = false;
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        this.penaltyLineUpDefend(i);
    }
    
    /**
     * Returns outfield players to state 0, leaving the keeper and anyone in state 8 as they are,
     * and clears the taker and the wall count.
     */
    public final void resetStates() {
        for (int i = 1; i < this.players.length; ++i) {
            if (this.players[i] != null && this.players[i].state != 8) {
                this.players[i].state = 0;
            }
        }
        this.taker = -1;
        this.wallPlaced = 0;
    }
    
    /**
     * Match states 6 and 10. On the attacking side the chaser goes for the ball as taker, settles
     * it on the spot and, after the delay, passes to the first target or kicks forward. The
     * defending side makes one off-ball move per player, after which state 2 stops it repeating.
     * Every player then keeps his distance.
     */
    private void freeKick(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 2;
                        break;
                    }
                    if (this.ball.hasDestination) {
                        this.chaseBall(i);
                    }
                    break;
                }
                case 2: {
                    this.settleBall(i);
                    break;
                }
                case 3: {
                    if (!this.controlled) {
                        this.delay = 50;
                    }
                    this.players[i].state = 6;
                    break;
                }
                case 6: {
                    // A controlled taker is selected first; once the delay left by settleBall runs
                    // out, the pass below is made for him too.
                    if (this.controlled && this.selected != i) {
                        this.select(i);
                        break;
                    }
                    if (this.delayElapsed()) {
                        this.findTargets(i);
                        if (!this.players[this.holder].hasNoTarget()) {
                            this.passTo(this.players[this.holder].children[0]);
                        }
                        else {
                            this.passForward();
                        }
                        this.placeAimBar(true);
                        Team.aimBar.stop();
                        Team.powerBar.stop();
                        MatchScreen.state = 0;
                        this.players[i].state = 0;
                        this.taker = -1;
                    }
                    break;
                }
                default: {
                    if (i == this.chaser && this.taker == -1) {
                        this.taker = i;
                        if (this.ball.hasDestination) {
                            this.players[i].moveTo(this.ball.destX, this.ball.destY);
                        }
                        else {
                            this.chaseBall(i);
                        }
                        this.players[i].state = 1;
                        break;
                    }
                    if (this.receiver == -1 && this.holder == -1) {
                        break;
                    }
                    this.supportPlay(i);
                    break;
                }
            }
        }
        else if (this.players[i].state != 2) {
            this.offBall(i);
            this.players[i].state = 2;
        }
        this.keepDistance(i);
    }
    
    /**
     * Walks the taker with the ball at his feet. Once he has no destination the ball is fixed on
     * its spot and, outside open play, he faces into the pitch: side 0 uses 3 left of the box, 5
     * right of it and 4 between, side 1 uses 1, 7 and 0. He then enters state 3 with delay 50.
     */
    private void settleBall(final int i) {
        this.attachBall();
        if (!this.players[i].hasDestination) {
            this.ball.stop();
            this.ball.setPosition(this.ball.spotX, this.ball.spotY);
            if (MatchScreen.state != 0) {
                if (this.side == 0) {
                    if (this.players[i].getX() < this.pitch.boxLeft) {
                        this.players[i].setDirection(3);
                    }
                    else if (this.players[i].getX() > this.pitch.boxLeft + this.pitch.boxWidth) {
                        this.players[i].setDirection(5);
                    }
                    else {
                        this.players[i].setDirection(4);
                    }
                }
                else if (this.players[i].getX() < this.pitch.boxLeft) {
                    this.players[i].setDirection(1);
                }
                else if (this.players[i].getX() > this.pitch.boxLeft + this.pitch.boxWidth) {
                    this.players[i].setDirection(7);
                }
                else {
                    this.players[i].setDirection(0);
                }
            }
            this.players[i].stop();
            this.delay = 50;
            this.players[i].state = 3;
            // A controlled taker at an ordinary restart is selected with his last pass target
            // preselected.
            if (this.controlled && MatchScreen.state != 11 && MatchScreen.state != 7 && MatchScreen.state != 9) {
                this.select(i);
                this.findTargets(i);
                this.players[i].targetIndex = this.players[i].count - 1;
                return;
            }
            if (MatchScreen.state == 11) {
                this.faceKickoffPartner();
            }
        }
    }
    
    /**
     * Match state 7. The attacking side works as in freeKick, but in state 3 waits until the
     * opponent reports its whole wall ready, then resets the opponent's wall counters; the AI
     * shoots after the delay and the match moves to state 8. The defending side builds the wall.
     */
    private void freeKickWithWall(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 0: {
                    if (i == this.chaser && this.taker == -1) {
                        this.taker = i;
                        this.chaseBall(i);
                        this.players[i].state = 1;
                        break;
                    }
                    if (this.receiver == -1 && this.holder == -1) {
                        break;
                    }
                    this.supportPlay(i);
                    break;
                }
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 2;
                    }
                    break;
                }
                case 2: {
                    this.settleBall(i);
                    break;
                }
                case 3: {
                    // Waits until every wall slot counted by the opponent has a player standing in
                    // it.
                    if (this.opponent.wallReady >= this.opponent.wallSize) {
                        MatchScreen.messageHidden = true;
                        this.opponent.wallPlaced = 0;
                        this.opponent.wallReady = 0;
                        this.taker = -1;
                        this.players[i].state = 6;
                        if (this.controlled) {
                            this.select(i);
                            this.placeAimBar(false);
                            Team.aimBar.start();
                        }
                    }
                    break;
                }
                case 6: {
                    if (this.controlled || !this.delayElapsed()) {
                        break;
                    }
                    this.shoot();
                    this.placeAimBar(true);
                    Team.aimBar.stop();
                    Team.powerBar.stop();
                    MatchScreen.state = 8;
                    this.players[i].state = 0;
                    MatchScreen.messageHidden = false;
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        switch (this.players[i].state) {
            case 0: {
                // Midfielders line up one by one to build the wall.
                if (this.wallPlaced < this.wallSize && this.players[i].role == 1) {
                    if (this.wallMode != 4) {
                        // Each slot steps half a width from the wall anchor: mode 1 moves x up and
                        // y down, mode 2 is a row, mode 3 moves x and y up, and mode 4 is a column
                        // at wallX. Example halfWidth 8: the third player (wallPlaced 2) in mode 2
                        // stands 16 right of wallX.
                        this.players[i].destX = this.wallX + this.wallPlaced * this.players[i].halfWidth;
                    }
                    else {
                        this.players[i].destX = this.wallX;
                    }
                    switch (this.wallMode) {
                        case 1: {
                            this.players[i].destY = this.wallY - this.wallPlaced * this.players[i].halfWidth;
                            break;
                        }
                        case 2: {
                            this.players[i].destY = this.wallY;
                            break;
                        }
                        case 3:
                        case 4: {
                            this.players[i].destY = this.wallY + this.wallPlaced * this.players[i].halfWidth;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    this.players[i].moveToTarget();
                    this.players[i].state = 4;
                    ++this.wallPlaced;
                    return;
                }
                // Players not needed for the wall return to their normal position and are parked
                // in state 2.
                this.returnToPosition(i);
                this.players[i].state = 2;
                return;
            }
            case 4: {
                // Arrival counts toward wallReady, which the kicking team waits on.
                if (!this.players[i].isMoving()) {
                    ++this.wallReady;
                    this.players[i].state = 6;
                    return;
                }
                break;
            }
            case 6: {
                this.players[i].setDirection(this.players[i].ballDirection);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Sends a player back through his role's routine and then keeps him clear of the ball.
     */
    private void returnToPosition(final int i) {
        if (this.players[i].role == 1) {
            this.midfielderRun(i);
        }
        else if (this.players[i].role == 2) {
            this.defenderRun(i);
        }
        else if (this.players[i].role == 0) {
            this.forwardHoldLine(i);
        }
        else if (this.players[i].role == 3) {
            this.keeperMove(i);
        }
        this.keepDistance(i);
    }
    
    /**
     * Match state 5 after a corner is delivered. The first player to touch the ball ends the set
     * piece: attackers shoot and defenders clear with a long ball. A ball that lands untouched
     * also opens play, and meanwhile the attacking receiver runs to where it will come down.
     */
    private void cornerFlight(final int i) {
        if (this.players[i].state == 2) {
            this.players[i].state = 0;
        }
        if (this.tryTouchBall(i)) {
            if (MatchScreen.possessionSide == this.side) {
                this.shoot();
            }
            else {
                this.longBall();
            }
            MatchScreen.state = 0;
            return;
        }
        if (this.ball.isBelow(1)) {
            MatchScreen.state = 0;
        }
        if (MatchScreen.possessionSide == this.side && this.receiver == i) {
            this.players[i].moveTo(this.ball.destX, this.ball.destY);
        }
    }
    
    /**
     * Match state 1. The chaser walks to the ball as taker and receiver, then holds it at his
     * position with delay 10, facing inward, and gets his targets; the AI throws to the first
     * target or kicks forward after the delay. The other team makes its normal runs.
     */
    private void throwIn(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 0: {
                    if (i == this.chaser && this.taker == -1) {
                        this.players[i].moveTo(this.ball);
                        this.taker = i;
                        this.receiver = i;
                        this.players[i].state = 1;
                        break;
                    }
                    this.throwInSupport(i);
                    break;
                }
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        this.players[i].stop();
                        this.ball.setPosition(this.players[i].getX(), this.players[i].getY());
                        this.delay = 10;
                        this.players[i].state = 3;
                        if (this.players[i].getX() < this.pitch.centerX) {
                            this.players[i].setDirection(2);
                        }
                        else {
                            this.players[i].setDirection(6);
                        }
                        this.findTargets(i);
                        if (this.controlled) {
                            this.select(i);
                        }
                    }
                    break;
                }
                case 3: {
                    if (this.holder == i && !this.controlled && this.delayElapsed()) {
                        if (!this.players[this.holder].hasNoTarget()) {
                            this.passTo(this.players[this.holder].children[0]);
                        }
                        else {
                            this.passForward();
                        }
                        this.taker = -1;
                        MatchScreen.state = 0;
                        this.players[i].state = 0;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            return;
        }
        this.throwInDefend(i);
    }
    
    /**
     * Support shifts 3000 units toward the touchline the ball is on; midfielders and defenders
     * take farZone as their depth from the ball and forwards go up to the opponent's last line.
     */
    private void throwInSupport(final int i) {
        int offsetX;
        if (this.ball.getX() < this.pitch.centerX) {
            offsetX = -3000;
        }
        else {
            offsetX = 3000;
        }
        if (this.players[i].role == 1) {
            this.moveMidfielder(i, offsetX, this.pitch.farZone);
            return;
        }
        if (this.players[i].role == 2) {
            this.moveDefender(i, offsetX, this.pitch.farZone);
            return;
        }
        if (this.players[i].role == 0) {
            this.moveForward(i, offsetX, this.opponent.lastLineY);
            return;
        }
        if (this.players[i].role == 3) {
            this.keeperMove(i);
        }
    }
    
    /**
     * The defending team makes its normal role runs during a throw-in.
     */
    private void throwInDefend(final int i) {
        if (this.players[i].role == 1) {
            this.midfielderRun(i);
            return;
        }
        if (this.players[i].role == 2) {
            this.defenderRun(i);
            return;
        }
        if (this.players[i].role == 0) {
            this.forwardHoldLine(i);
            return;
        }
        if (this.players[i].role == 3) {
            this.keeperMove(i);
        }
    }
    
    /**
     * Match state 3. On the kicking side the keeper is the taker: the spot is snapped to a
     * goal-area corner on the ball's half, he walks to the ball and then to the spot, settles, and
     * passes after the delay.
     */
    private void goalKick(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        // The spot ends goalAreaDepth in from the own goal line, at boxLeft when
                        // spotX is left of postLeft and at boxLeft + goalAreaWidth otherwise.
                        if (this.ball.spotX < this.pitch.postLeft) {
                            if (this.side == 0) {
                                this.ball.spotX = this.pitch.boxLeft;
                                this.ball.spotY = this.pitch.top + this.pitch.goalAreaDepth - this.ball.halfHeight;
                            }
                            else {
                                this.ball.spotX = this.pitch.boxLeft;
                                this.ball.spotY = this.pitch.bottom - this.pitch.goalAreaDepth - this.ball.halfHeight;
                            }
                        }
                        else if (this.side == 0) {
                            this.ball.spotX = this.pitch.boxLeft + this.pitch.goalAreaWidth;
                            this.ball.spotY = this.pitch.top + this.pitch.goalAreaDepth - this.ball.halfHeight;
                        }
                        else {
                            this.ball.spotX = this.pitch.boxLeft + this.pitch.goalAreaWidth;
                            this.ball.spotY = this.pitch.bottom - this.pitch.goalAreaDepth - this.ball.halfHeight;
                        }
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 2;
                        return;
                    }
                    break;
                }
                case 2: {
                    this.settleBall(i);
                    return;
                }
                case 3: {
                    this.passFromSetPiece(i);
                    return;
                }
                default: {
                    if (i == 0) {
                        if (this.ball.spotX < this.pitch.centerX) {
                            this.ball.spotX = this.pitch.boxLeft;
                        }
                        else {
                            this.ball.spotX = this.pitch.boxLeft + this.pitch.goalAreaWidth;
                        }
                        this.players[i].moveTo(this.ball);
                        this.taker = i;
                        this.players[i].state = 1;
                        return;
                    }
                    this.goalKickSupport(i);
                    return;
                }
            }
        }
        else {
            this.goalKickDefend(i);
        }
    }
    
    /**
     * Midfielders go 2 * nearZone ahead of the ball, forwards up to the opponent's last line, and
     * defenders use a negative depth, which puts them nearZone further upfield than the ball
     * before moveDefender clamps it.
     */
    private void goalKickSupport(final int i) {
        if (this.players[i].role == 1) {
            this.moveMidfielder(i, 0, this.pitch.nearZone << 1);
            return;
        }
        if (this.players[i].role == 2) {
            this.moveDefender(i, 0, -this.pitch.nearZone);
            return;
        }
        if (this.players[i].role == 0) {
            this.moveForward(i, 0, this.opponent.lastLineY);
        }
    }
    
    /**
     * Midfielders drop two nearZones back from the ball toward their own goal, defenders hold
     * their line, and forwards stay up at the opponent's last line.
     */
    private void goalKickDefend(final int i) {
        if (this.players[i].role == 1) {
            this.moveMidfielder(i, 0, -this.pitch.nearZone * 2);
            return;
        }
        if (this.players[i].role == 2) {
            this.players[i].holdLine();
            return;
        }
        if (this.players[i].role == 0) {
            this.moveForward(i, 0, this.opponent.lastLineY);
        }
    }
    
    /**
     * Match state 2. The chaser takes the corner from the flag on the ball's side at the end this
     * team attacks; other attackers outside the opponent keeper's area make runs (state 2). The AI
     * taker waits for the runners and the delay, crosses to a random target and moves the match to
     * state 5, while a controlled taker gets targets rebuilt from his facing each frame. Defenders
     * take their corner spots once.
     */
    private void corner(final int i) {
        if (MatchScreen.possessionSide == this.side) {
            switch (this.players[i].state) {
                case 1: {
                    if (!this.players[i].isMoving()) {
                        this.takePossession(i);
                        this.ball.setPosition(this.ball.spotX, this.ball.spotY);
                        this.players[i].stop();
                        if (this.players[i].getX() < this.pitch.centerX) {
                            this.players[i].setDirection(2);
                        }
                        else {
                            this.players[i].setDirection(6);
                        }
                        if (this.controlled) {
                            this.select(i);
                        }
                        this.delay = 10;
                        this.players[i].state = 3;
                        return;
                    }
                    break;
                }
                case 2: {
                    if (!this.players[i].isMoving()) {
                        this.players[i].state = 0;
                        // Only forwards and central midfielders were counted as runners, so only
                        // they count down on arrival.
                        if ((this.players[i].role != 0 && this.players[i].role != 1) || (this.players[i].role == 1 && this.players[i].lane != 1)) {
                            break;
                        }
                        --this.runners;
                        return;
                    }
                    break;
                }
                case 3: {
                    if (this.holder == i) {
                        if (!this.controlled) {
                            if (this.runners <= 0 && this.delayElapsed()) {
                                this.runners = 0;
                                this.findTargets(i);
                                if (!this.players[i].hasNoTarget()) {
                                    this.passTo(this.players[i].children[Math.abs(this.random.nextInt() % this.players[i].count)]);
                                }
                                this.taker = -1;
                                MatchScreen.state = 5;
                                this.players[i].state = 0;
                                return;
                            }
                            break;
                        }
                        this.players[i].targetIndex = 0;
                        this.findTargetsInDirection(i);
                        return;
                    }
                    break;
                }
                default: {
                    if (i == this.chaser && this.taker == -1) {
                        this.taker = i;
                        if (this.ball.spotX < this.pitch.centerX) {
                            this.ball.spotX = this.pitch.left;
                        }
                        else {
                            this.ball.spotX = this.pitch.right;
                        }
                        if (this.side == 1) {
                            this.ball.spotY = this.pitch.top;
                        }
                        else {
                            this.ball.spotY = this.pitch.bottom;
                        }
                        this.players[i].moveTo(this.ball.spotX, this.ball.spotY);
                        this.players[i].state = 1;
                        return;
                    }
                    // Players already inside the opponent keeper's area stay where they are.
                    if (!this.opponent.players[0].area.contains(this.players[i].getX(), this.players[i].getY())) {
                        this.cornerAttack(i);
                        this.players[i].state = 2;
                        return;
                    }
                    break;
                }
            }
        }
        else if (this.players[i].state != 2) {
            this.cornerDefend(i);
            this.players[i].state = 2;
        }
    }
    
    /**
     * Counts delay down by one per call and reports true only once it drops below zero, clamping
     * it back to zero. Example delay 5: five calls return false, the sixth returns true, and so
     * does each call after that while it stays at 0.
     */
    private boolean delayElapsed() {
        --this.delay;
        if (this.delay < 0) {
            this.delay = 0;
            return true;
        }
        return false;
    }
    
    /**
     * True when the player is more than his own height beyond the opponent's last line in the
     * attacking direction. Example side 1, height 160, lastLineY 2000: y 1800 gives 1960 < 2000,
     * so he is offside.
     */
    private boolean isOffside(final int i) {
        if ((this.side == 1 && this.players[i].getY() + this.players[i].getHeight() < this.opponent.lastLineY) || (this.side == 0 && this.players[i].getY() - this.players[i].getHeight() > this.opponent.lastLineY)) {
            return true;
        }
        return false;
    }
    
    /**
     * AI holder logic. A pushed ball that has been reached is reattached first. Under pressure the
     * holder shoots if canShoot allows, else passes to his first target, else hits a long ball
     * from his own half, else dribbles. Unpressed he passes to the first forward candidate if that
     * teammate's map is empty, shoots from inside the far box depth, or dribbles on.
     */
    private void aiHolder(final int i) {
        if (this.dribbling && this.canReachBall(i)) {
            this.ball.stop();
            this.attachBall();
            this.dribbling = false;
        }
        if (!this.dribbling) {
            this.scanOpponents(i);
            // Pressure means the first scanned opponent is nearer than pressureRange.
            if (this.players[i].map.getSize() > 0 && this.players[i].map.getValue(0) < this.pressureRange) {
                if (this.canShoot()) {
                    this.shoot();
                    return;
                }
                this.findTargets(i);
                if (!this.players[i].hasNoTarget()) {
                    this.checkOffside(i);
                    this.passTo(this.players[i].children[0]);
                    return;
                }
                // In his own half the holder hits it long instead of dribbling on.
                if ((this.side == 0 && this.players[i].getY() < this.pitch.centerY) || (this.side == 1 && this.players[i].getY() > this.pitch.centerY)) {
                    this.longBall();
                    return;
                }
                this.dribble(i);
                return;
            }
            // Forward candidates are teammates level with or ahead of the holder's own y.
            this.findForwardTargets(i, this.players[i].getY());
            if (!this.players[i].hasNoTarget() && this.players[i].children[0].map.getSize() == 0) {
                this.checkOffside(i);
                this.passTo(this.players[i].children[0]);
                return;
            }
            if ((this.side == 0 && this.players[i].posY > this.pitch.bottom - this.pitch.boxDepth) || (this.side == 1 && this.players[i].posY < this.pitch.top + this.pitch.boxDepth)) {
                this.shoot();
                return;
            }
            this.dribble(i);
        }
    }
    
    /**
     * If the first target is offside, the match switches to state 10 with the opponent in
     * possession at the receiver's spot, and both teams' selections are cleared; the caller then
     * makes its pass.
     */
    private void checkOffside(final int i) {
        if (this.isOffside(this.players[i].children[0].index)) {
            MatchScreen.state = 10;
            MatchScreen.possessionSide = this.opponent.side;
            this.opponent.taker = -1;
            this.ball.spotX = this.players[i].children[0].getX();
            this.ball.spotY = this.players[i].children[0].getY();
            this.select(-1);
            this.opponent.select(-1);
        }
    }
    
    /**
     * Faces the holder toward goal, lets the sprite adjust its aim, puts the ball at his feet and
     * pushes it with his velocity.
     */
    private void dribble(final int i) {
        this.faceGoal(i);
        this.players[i].aimOutward();
        this.attachBall();
        this.kickAtBall(i);
    }
    
    /**
     * Near the left channel the player faces diagonally inward (3 or 1), near the right channel
     * the other way (5 or 7), otherwise straight at goal (4 or 0); the second value given to
     * pickFrame is 1 or 2.
     */
    private void faceGoal(final int i) {
        if (this.side == 0) {
            if (!this.players[i].isRightOf(this.pitch.leftChannel)) {
                this.players[i].setDirection(this.players[i].pickFrame(3, 1));
                return;
            }
            if (!this.players[i].isLeftOf(this.pitch.rightChannel)) {
                this.players[i].setDirection(this.players[i].pickFrame(5, 1));
                return;
            }
            this.players[i].setDirection(this.players[i].pickFrame(4, 2));
            return;
        }
        if (!this.players[i].isRightOf(this.pitch.leftChannel)) {
            this.players[i].setDirection(this.players[i].pickFrame(1, 1));
            return;
        }
        if (!this.players[i].isLeftOf(this.pitch.rightChannel)) {
            this.players[i].setDirection(this.players[i].pickFrame(7, 1));
            return;
        }
        this.players[i].setDirection(this.players[i].pickFrame(0, 2));
    }
    
    /**
     * Knocks the ball on at 1.5 times the player's velocity, and a component above twice his speed
     * is cut to that value. Example: velX 100 and speed 60 give 150, cut to 120. The opponent
     * loses the ball.
     */
    private void deflect(final int i) {
        int velX = this.players[i].velX * 3 / 2;
        int velY = this.players[i].velY * 3 / 2;
        if (velX > this.players[i].speed << 1) {
            velX = this.players[i].speed << 1;
        }
        if (velY > this.players[i].speed << 1) {
            velY = this.players[i].speed << 1;
        }
        this.ball.kick(velX, velY);
        this.opponent.releaseBall();
    }
    
    /**
     * Kicks the ball with the player's velocity times factor and marks the dribble as started.
     */
    private void pushBall(final int i, final int factor) {
        this.ball.kick(this.players[i].velX * factor, this.players[i].velY * factor);
        this.dribbling = true;
    }
    
    private void kickAtBall(final int i) {
        this.pushBall(i, 1);
    }
    
    /**
     * Corner runs for the attacking side. The keeper tracks the ball. Non-defenders count as
     * runners, except that wide midfielders go to the box corners and are taken off the count.
     * Other runners pick a random spot in the box. Defenders stay back on the midZoneTop lines by
     * lane.
     */
    private void cornerAttack(final int i) {
        if (i == 0) {
            this.keeperMove(i);
            return;
        }
        if (this.players[i].role != 2) {
            ++this.runners;
            if (this.side == 1) {
                if (this.players[i].role == 1 && this.players[i].lane != 1) {
                    --this.runners;
                    if (this.players[i].lane == 0) {
                        this.players[i].moveTo(this.pitch.boxLeft, this.pitch.top + this.pitch.boxDepth);
                        return;
                    }
                    this.players[i].moveTo(this.pitch.boxLeft + this.pitch.boxWidth, this.pitch.top + this.pitch.boxDepth);
                    return;
                }
                // nextInt % span moves x up to span - 1 either side of centerX, and y goes from
                // the box edge toward goal by up to boxDepth - goalAreaDepth - 1.
                this.players[i].moveTo(this.pitch.centerX + this.random.nextInt() % (this.pitch.centerX - this.pitch.boxLeft), this.pitch.top + this.pitch.boxDepth - Math.abs(this.random.nextInt() % (this.pitch.boxDepth - this.pitch.goalAreaDepth)));
                return;
            }
            if (this.players[i].role == 1 && this.players[i].lane != 1) {
                --this.runners;
                if (this.players[i].lane == 0) {
                    this.players[i].moveTo(this.pitch.boxLeft, this.pitch.bottom - this.pitch.boxDepth);
                    return;
                }
                this.players[i].moveTo(this.pitch.boxLeft + this.pitch.boxWidth, this.pitch.bottom - this.pitch.boxDepth);
                return;
            }
            this.players[i].moveTo(this.pitch.centerX + this.random.nextInt() % (this.pitch.centerX - this.pitch.boxLeft), this.pitch.bottom - this.pitch.boxDepth + Math.abs(this.random.nextInt() % (this.pitch.boxDepth - this.pitch.goalAreaDepth)));
            return;
        }
        // Defenders stay on their area's x, central ones on one midZoneTop line and wide ones on
        // the other.
        if (this.side == 1) {
            if (this.players[i].lane == 1) {
                this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.midZoneTop + this.pitch.boxHeight);
                return;
            }
            this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.midZoneTop);
            return;
        }
        if (this.players[i].lane == 1) {
            this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.midZoneTop);
            return;
        }
        this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.midZoneTop + this.pitch.boxHeight);
    }
    
    /**
     * Forwards wait at their area x on the halfway line, the keeper tracks the ball, and everyone
     * else takes a random spot in the own box.
     */
    private void cornerDefend(final int i) {
        switch (this.players[i].role) {
            case 0: {
                if (this.side == 1) {
                    this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.centerY);
                    return;
                }
                this.players[i].moveTo(this.players[i].area.x + this.players[i].area.dx, this.pitch.centerY);
                return;
            }
            case 3: {
                this.keeperMove(i);
                return;
            }
            default: {
                if (this.side == 0) {
                    this.players[i].moveTo(this.pitch.centerX + this.random.nextInt() % (this.pitch.centerX - this.pitch.boxLeft), this.pitch.top + this.pitch.boxDepth - Math.abs(this.random.nextInt() % (this.pitch.boxDepth - this.pitch.goalAreaDepth)));
                    return;
                }
                this.players[i].moveTo(this.pitch.centerX + this.random.nextInt() % (this.pitch.centerX - this.pitch.boxLeft), this.pitch.bottom - this.pitch.boxDepth + Math.abs(this.random.nextInt() % (this.pitch.boxDepth - this.pitch.goalAreaDepth)));
                return;
            }
        }
    }
    
    /**
     * When the saved tick equals 4, outfield players line up near the center line, staggered by
     * role times player height. Otherwise non-takers stand outside the box of the goal under
     * attack, at the edge plus |area.dy|, and the keeper tracks the ball.
     */
    private void penaltyLineUp(final int i) {
        if (Data.SaveData.instance.tick == 4 && i != 0) {
            if (MatchScreen.possessionSide == 1) {
                this.players[i].moveTo(this.players[i].area.x, this.pitch.centerY - this.players[i].getHeight() * this.players[i].role);
                return;
            }
            this.players[i].moveTo(this.players[i].area.x, this.pitch.centerY + this.players[i].getHeight() * this.players[i].role);
            return;
        }
        if (i != this.taker && i != 0) {
            if (MatchScreen.possessionSide == 1) {
                this.players[i].moveTo(this.players[i].area.x, this.pitch.top + this.pitch.boxDepth + Math.abs(this.players[i].area.dy));
                return;
            }
            this.players[i].moveTo(this.players[i].area.x, this.pitch.bottom - this.pitch.boxDepth - Math.abs(this.players[i].area.dy));
            return;
        }
        if (i == 0) {
            this.keeperMove(i);
        }
    }
    
    /**
     * The defending side uses exactly the same positions as the attacking side.
     */
    private void penaltyLineUpDefend(final int i) {
        if (Data.SaveData.instance.tick == 4 && i != 0) {
            if (MatchScreen.possessionSide == 1) {
                this.players[i].moveTo(this.players[i].area.x, this.pitch.centerY - this.players[i].getHeight() * this.players[i].role);
                return;
            }
            this.players[i].moveTo(this.players[i].area.x, this.pitch.centerY + this.players[i].getHeight() * this.players[i].role);
            return;
        }
        if (i != this.taker && i != 0) {
            if (MatchScreen.possessionSide == 1) {
                this.players[i].moveTo(this.players[i].area.x, this.pitch.top + this.pitch.boxDepth + Math.abs(this.players[i].area.dy));
                return;
            }
            this.players[i].moveTo(this.players[i].area.x, this.pitch.bottom - this.pitch.boxDepth - Math.abs(this.players[i].area.dy));
            return;
        }
        if (i == 0) {
            this.keeperMove(i);
        }
    }
    
    /**
     * In open play the named receiver of a pass, or anyone while a loose ball is in the air, runs
     * to where the ball will land; otherwise each role takes its supporting position.
     */
    private void supportPlay(final int i) {
        if (MatchScreen.state == 0 && ((this.isPassing() && this.receiver == i) || (!this.isPassing() && this.ball.isFlying() && this.holder == -1))) {
            this.players[i].moveTo(this.ball.destX, this.ball.destY);
            return;
        }
        if (this.players[i].role == 1) {
            this.positionMidfielder(i);
            return;
        }
        if (this.players[i].role == 2) {
            this.positionDefender(i);
            return;
        }
        if (this.players[i].role == 0) {
            this.positionForward(i);
            return;
        }
        if (this.players[i].role == 3) {
            this.keeperMove(i);
        }
    }
    
    /**
     * Moves a forward to his area x plus offsetX on lineY unless reachedY says he is already
     * there.
     */
    private void moveForward(final int i, final int offsetX, final int lineY) {
        if (!this.players[i].reachedY(lineY)) {
            if (MatchScreen.state == 0 || MatchScreen.state != 0) {
                if (this.side == 1) {
                    this.players[i].moveTo(this.players[i].area.x + offsetX, lineY);
                    return;
                }
                this.players[i].moveTo(this.players[i].area.x + offsetX, lineY);
                return;
            }
            if (MatchScreen.state == 0) {
                this.players[i].stop();
            }
        }
    }
    
    private void positionForward(final int i) {
        this.moveForward(i, 0, this.opponent.lastLineY);
    }
    
    /**
     * Puts a defender depth behind the ball, or behind its landing point while it flies, on his
     * own-goal side, clamped between the own box edge and the midfield band; wide lanes move one
     * height further up. Example side 0, ball y 3000, depth 800: y 2200 before clamping.
     */
    private void moveDefender(final int i, final int offsetX, final int depth) {
        int x;
        int y;
        if (this.side == 1) {
            x = this.players[i].area.x + offsetX;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() + depth;
            }
            else {
                y = this.ball.destY + depth;
            }
            if (y > this.pitch.bottom - this.pitch.boxDepth) {
                y = this.pitch.bottom - this.pitch.boxDepth;
            }
            else if (y < this.pitch.midZoneTop + this.pitch.boxHeight) {
                y = this.pitch.midZoneTop + this.pitch.boxHeight;
            }
            if (this.players[i].lane != 1) {
                y -= this.players[i].getHeight();
            }
        }
        else {
            x = this.players[i].area.x + offsetX;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() - depth;
            }
            else {
                y = this.ball.destY - depth;
            }
            if (y < this.pitch.top + this.pitch.boxDepth) {
                y = this.pitch.top + this.pitch.boxDepth;
            }
            else if (y > this.pitch.midZoneTop) {
                y = this.pitch.midZoneTop;
            }
            if (this.players[i].lane != 1) {
                y += this.players[i].getHeight();
            }
        }
        // The move is skipped once the player is at that y, so he is not reissued every frame.
        if (!this.players[i].reachedY(y)) {
            this.players[i].moveTo(x, y);
        }
    }
    
    private void positionDefender(final int i) {
        this.moveDefender(i, 0, this.pitch.shootZone);
    }
    
    /**
     * Puts a midfielder depth ahead of the ball toward the attacked goal, never closer than
     * nearZone to that goal line and never beyond the opponent's last line; wide lanes move one
     * height further back.
     */
    private void moveMidfielder(final int i, final int offsetX, final int depth) {
        int x;
        int y;
        if (this.side == 1) {
            x = this.players[i].area.x + offsetX;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() - depth;
            }
            else {
                y = this.ball.destY - depth;
            }
            if (y < this.pitch.top + this.pitch.nearZone) {
                y = this.pitch.top + this.pitch.nearZone;
            }
            else if (y < this.opponent.lastLineY) {
                y = this.opponent.lastLineY;
            }
            if (this.players[i].lane != 1) {
                y -= this.players[i].getHeight();
            }
        }
        else {
            x = this.players[i].area.x + offsetX;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() + depth;
            }
            else {
                y = this.ball.destY + depth;
            }
            if (y > this.pitch.bottom - this.pitch.nearZone) {
                y = this.pitch.bottom - this.pitch.nearZone;
            }
            else if (y > this.opponent.lastLineY) {
                y = this.opponent.lastLineY;
            }
            if (this.players[i].lane != 1) {
                y += this.players[i].getHeight();
            }
        }
        if (!this.players[i].reachedY(y)) {
            this.players[i].moveTo(x, y);
        }
    }
    
    private void positionMidfielder(final int i) {
        this.moveMidfielder(i, 0, this.pitch.shootZone);
    }
    
    /**
     * Off-ball run. The chaser goes for the ball unless a free kick is pending or the opponent's
     * keeper holds or is receiving it; anyone who is not the receiver makes his role's run, and
     * everyone keeps their distance at restarts.
     */
    private void offBall(final int i) {
        if (MatchScreen.state != 10 && MatchScreen.state != 6 && MatchScreen.state != 7 && this.opponent.holder != 0 && this.opponent.receiver != 0 && i == this.chaser) {
            this.chaseBall(i);
        }
        if (this.receiver != i) {
            if (this.players[i].role == 1) {
                this.midfielderRun(i);
            }
            else if (this.players[i].role == 2) {
                this.defenderRun(i);
            }
            else if (this.players[i].role == 0) {
                this.forwardHoldLine(i);
            }
            else if (this.players[i].role == 3) {
                this.keeperMove(i);
            }
        }
        this.keepDistance(i);
    }
    
    /**
     * At a restart the team without the ball keeps outfield players away: a target within 950
     * units (times scale) of the ball on both axes is moved to 980 units on the own-goal side.
     * Example scale 1, side 0, ball y 5000: the player goes to y 4020 at the same x. Returns true
     * when it moved him.
     */
    private boolean keepDistance(final int i) {
        if (MatchScreen.state != 0 && i != 0) {
            int x;
            int y;
            if (this.players[i].hasDestination) {
                x = this.players[i].destX;
                y = this.players[i].destY;
            }
            else {
                x = this.players[i].posX;
                y = this.players[i].posY;
            }
            if (Math.abs(x - this.ball.getX()) < 950 * PitchView.scale && Math.abs(y - this.ball.getY()) < 950 * PitchView.scale && MatchScreen.possessionSide != this.side) {
                int safeY;
                if (this.side == 1) {
                    safeY = this.ball.getY() + 980 * PitchView.scale;
                }
                else {
                    safeY = this.ball.getY() - 980 * PitchView.scale;
                }
                this.players[i].moveTo(x, safeY);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Keeps a forward two heights onside of the opponent's last line: he stops once reachedY holds
     * and he is short of that line, otherwise he moves there on his area x.
     */
    private void forwardHoldLine(final int i) {
        if ((this.players[i].reachedY(this.opponent.lastLineY - this.players[i].getHeight() * 2) && this.side == 0 && this.players[i].getY() < this.opponent.lastLineY - this.players[i].getHeight() * 2)
                || (this.players[i].reachedY(this.opponent.lastLineY + this.players[i].getHeight() * 2) && this.side == 1 && this.players[i].getY() > this.opponent.lastLineY + this.players[i].getHeight() * 2)) {
            this.players[i].stop();
            return;
        }
        if (this.side == 1) {
            this.players[i].moveTo(this.players[i].area.x, this.opponent.lastLineY + this.players[i].getHeight() * 2);
            return;
        }
        this.players[i].moveTo(this.players[i].area.x, this.opponent.lastLineY - this.players[i].getHeight() * 2);
    }
    
    /**
     * Picks a defender's run with sprint speed set and restores normal speed at the end. With the
     * ball within shootZone of his own goal he drops to his defend x at goal-area depth; within
     * nearZone he holds his line; otherwise he takes the normal defender position.
     */
    private void defenderRun(final int i) {
        this.setRunSpeed(i, true);
        int ballY;
        if (!this.ball.isFlying()) {
            ballY = this.ball.getY();
        }
        else {
            ballY = this.ball.destY;
        }
        if ((this.side == 0 && ballY < this.pitch.top + this.pitch.shootZone) || (this.side == 1 && ballY > this.pitch.bottom - this.pitch.shootZone)) {
            if (this.side == 1) {
                this.players[i].moveTo(this.players[i].defendX, this.pitch.bottom - this.pitch.goalAreaDepth);
            }
            else {
                this.players[i].moveTo(this.players[i].defendX, this.pitch.top + this.pitch.goalAreaDepth);
            }
        }
        else if ((this.side == 0 && ballY < this.pitch.top + this.pitch.nearZone) || (this.side == 1 && ballY > this.pitch.bottom - this.pitch.nearZone)) {
            this.players[i].holdLine();
        }
        else {
            this.positionDefender(i);
        }
        this.setRunSpeed(i, false);
    }
    
    /**
     * Shadows the ball, or its landing point, one height on the own-goal side, never closer than
     * nearZone to the own goal line; wide lanes move one height further upfield.
     */
    private void midfielderRun(final int i) {
        int x;
        int y;
        if (this.side == 1) {
            x = this.players[i].area.x;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() + this.players[i].getHeight();
            }
            else {
                y = this.ball.destY + this.players[i].getHeight();
            }
            if (y > this.pitch.bottom - this.pitch.nearZone) {
                y = this.pitch.bottom - this.pitch.nearZone;
            }
            if (this.players[i].lane != 1) {
                y -= this.players[i].getHeight();
            }
        }
        else {
            x = this.players[i].area.x;
            if (!this.ball.isFlying()) {
                y = this.ball.getY() - this.players[i].getHeight();
            }
            else {
                y = this.ball.destY - this.players[i].getHeight();
            }
            if (y < this.pitch.top + this.pitch.nearZone) {
                y = this.pitch.top + this.pitch.nearZone;
            }
            if (this.players[i].lane != 1) {
                y += this.players[i].getHeight();
            }
        }
        if (!this.players[i].reachedY(y)) {
            this.players[i].moveTo(x, y);
        }
    }
    
    /**
     * Runs to the landing point plus half the ball size when a loose ball in the air has
     * spinCounter above 15, else to where the ball is now; either way i becomes receiver.
     */
    private void chaseBall(final int i) {
        if (this.ball.isFlying() && this.opponent.holder == -1 && this.ball.spinCounter > 15) {
            this.players[i].moveTo(this.ball.destX + this.ball.halfWidth, this.ball.destY + this.ball.halfHeight);
        }
        else {
            this.players[i].moveTo(this.ball.posX, this.ball.posY);
        }
        this.receiver = i;
    }
    
    /**
     * Tries to let player i play the ball and returns true only when he takes possession. A keeper
     * in state 6 cannot. A reachable ball may bounce off him, be won cleanly, or be won with a
     * foul that sets up a free kick, a wall free kick, a penalty or a booking. When nothing is
     * reached, a pass can still end here.
     */
    private boolean tryTouchBall(final int i) {
        if (i == 0 && this.players[i].state == 6) {
            return false;
        }
        // takePossession sets the static Ball.inFlight, and no touch is tried while it stays set.
        if (!Ball.inFlight && this.players[i] != this.ball.getHolder()) {
            // When these isBelow tests fail (130 for the keeper, 120 otherwise) the player cannot
            // play the ball, and only an isBelow(1) ball ends the pass.
            if (!this.ball.isBelow(120) && (i != 0 || !this.ball.isBelow(130))) {
                if (this.ball.isBelow(1)) {
                    this.passing = false;
                    this.ball.updateTarget();
                }
            }
            else if (this.canReachBall(i)) {
                // Rare deflection: the ball bounces off the player instead of being controlled.
                if (this.random.nextInt() % 50 < -25) {
                    // The roll succeeds for -49..-26, 24 of 99 values. The ball's speed is halved,
                    // then it is sent away from the goal this team defends and toward the middle
                    // of the pitch's width. Example side 0, player left of center, velocity (-40,
                    // -60): the result is (20, 30).
                    this.ball.velX = this.ball.velX >> 1;
                    this.ball.velY = this.ball.velY >> 1;
                    if (this.side == 0) {
                        if (this.ball.velY < 0) {
                            this.ball.velY = -this.ball.velY;
                        }
                        if (this.players[i].getX() < this.pitch.centerX) {
                            if (this.ball.velX < 0) {
                                this.ball.velX = -this.ball.velX;
                            }
                        }
                        else if (this.ball.velX > 0) {
                            this.ball.velX = -this.ball.velX;
                        }
                    }
                    else {
                        if (this.ball.velY > 0) {
                            this.ball.velY = -this.ball.velY;
                        }
                        if (this.players[i].getX() < this.pitch.centerX) {
                            if (this.ball.velX < 0) {
                                this.ball.velX = -this.ball.velX;
                            }
                        }
                        else if (this.ball.velX > 0) {
                            this.ball.velX = -this.ball.velX;
                        }
                    }
                    // Both teams stop passing and the ball counts as this side's.
                    this.opponent.passing = false;
                    this.passing = false;
                    this.ball.owner = this.side;
                    this.ball.updateTarget();
                }
                else {
                    // A clean take happens outside open play, on a loose ball, for the keeper, or
                    // when the roll reaches foulChance; with -35 only rolls -49..-36, 14 of 99,
                    // become fouls.
                    if (MatchScreen.state != 0 || this.opponent.holder == -1 || i == 0 || this.random.nextInt() % 50 >= this.foulChance) {
                        boolean contested = false;
                        if (this.opponent.holder != -1) {
                            contested = true;
                        }
                        this.takePossession(i);
                        // The keeper only turns to face upfield and keeps the ball.
                        if (i == 0) {
                            if (this.side == 0) {
                                this.players[i].setDirection(4);
                            }
                            else {
                                this.players[i].setDirection(0);
                            }
                            return true;
                        }
                        this.passing = false;
                        this.scanOpponents(i);
                        if (!this.controlled) {
                            // The AI winner dribbles off, through dribbleAway when he took the
                            // ball from a holder; a controlled winner just keeps it at his feet.
                            if (contested) {
                                this.dribbleAway(i);
                            }
                            else {
                                this.dribble(i);
                            }
                        }
                        else {
                            this.attachBall();
                        }
                        return true;
                    }
                    // The tackle was a foul.
                    final int fouled = this.opponent.holder;
                    // A foul within nearZone of this team's own goal line is a penalty inside the
                    // area and a wall free kick outside it; anywhere else it is a plain free kick.
                    if ((this.side == 0 && this.players[i].getY() < this.pitch.top + this.pitch.nearZone) || (this.side == 1 && this.players[i].getY() + this.players[i].halfHeight > this.pitch.bottom - this.pitch.nearZone)) {
                        if (this.inPenaltyArea(i)) {
                            MatchScreen.state = 9;
                        }
                        else {
                            MatchScreen.state = 7;
                        }
                    }
                    else {
                        MatchScreen.state = 6;
                    }
                    // The fouled player goes to state 8 with a frame 18 past his facing and a
                    // 25-frame pause.
                    this.opponent.players[fouled].state = 8;
                    MatchScreen.sound.playWhistle1();
                    this.opponent.players[fouled].stop();
                    this.opponent.players[fouled].setDirectionReset(this.opponent.players[fouled].getDirection() + 18);
                    this.opponent.players[fouled].pause = 25;
                    this.opponent.select(-1);
                    // A booking replaces the restart. The intended state is saved in
                    // returnPhase, the match moves to state 16, and possession and
                    // selections are cleared.
                    if (this.random.nextInt() % 50 < this.cardChance) {
                        // With cardChance -10 a booking follows for rolls -49..-11, 39 of 99
                        // values.
                        this.players[i].bookings++;
                        this.bookedPlayer = i;
                        MatchScreen.returnPhase = MatchScreen.state;
                        MatchScreen.state = 16;
                        MatchScreen.possessionSide = this.side;
                        this.select(-1);
                        this.receiver = -1;
                        this.holder = -1;
                        this.opponent.receiver = -1;
                        this.opponent.holder = -1;
                    }
                    else {
                        // The award methods run on this, the fouling team, and give the restart to
                        // the opponent.
                        switch (MatchScreen.state) {
                            case 6: {
                                this.awardFreeKick();
                                break;
                            }
                            case 7: {
                                this.awardWallFreeKick();
                                break;
                            }
                            case 9: {
                                this.awardPenalty();
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            }
            else if ((this.isPassing() && i == this.receiver) || (!this.isPassing() && this.ball.isBelow(1))) {
                // Out of reach: a pass ends when its receiver is here, and a loose ball ends it
                // once isBelow(1) holds.
                this.passing = false;
                this.ball.updateTarget();
            }
        }
        return false;
    }
    
    /**
     * True when the player's center lies in the box at his own end: within boxDepth of his own
     * goal line and strictly between boxLeft and boxLeft + boxWidth.
     */
    private boolean inPenaltyArea(final int i) {
        if (((this.side == 0 && this.players[i].getY() + this.players[i].halfHeight < this.pitch.top + this.pitch.boxDepth) || (this.side == 1 && this.players[i].getY() + this.players[i].halfHeight > this.pitch.bottom - this.pitch.boxDepth))
                && this.players[i].getX() + this.players[i].halfWidth > this.pitch.boxLeft && this.players[i].getX() + this.players[i].halfWidth < this.pitch.boxLeft + this.pitch.boxWidth) {
            return true;
        }
        return false;
    }
    
    private void dribbleAway(final int i) {
        this.faceGoal(i);
        this.players[i].aimOutward();
        this.attachBall();
        this.pushBall(i, 1);
    }
    
    /**
     * First requires the player's sprite to overlap the ball within reachX and reachY. A player in
     * state 10 always gets it and the ball becomes this side's. In open play an outfield player
     * succeeds on roll < interceptChance and the keeper on roll < keeperChance. State 8 uses
     * setPieceChance for anyone, state 17 keeperSetPieceChance for the keeper only, and every
     * other state succeeds on overlap alone.
     */
    private boolean canReachBall(final int i) {
        if (!this.players[i].overlaps(this.ball.posX, this.ball.posY, Team.reachX, Team.reachY)) {
            return false;
        }
        if (this.players[i].state == 10) {
            this.ball.owner = this.side;
            return true;
        }
        switch (MatchScreen.state) {
            case 0: {
                final int roll = this.random.nextInt() % 50;
                int chance = this.keeperChance;
                // When the ball was last centered beyond farZone from the keeper's own line, his
                // threshold becomes 46, which succeeds for 95 of 99 rolls.
                if ((this.side == 0 && this.ball.lastCenterY > this.pitch.top + this.pitch.farZone) || (this.side == 1 && this.ball.lastCenterY < this.pitch.bottom - this.pitch.farZone)) {
                    chance = 46;
                }
                if (i != 0 && roll < this.interceptChance) {
                    return true;
                }
                if (i == 0 && roll < chance) {
                    return true;
                }
                // A keeper who fails the roll still marks the ball as this side's.
                if (i == 0) {
                    this.ball.owner = this.side;
                }
                break;
            }
            case 8: {
                // With setPieceChance -15, rolls -49..-16 succeed: 34 of 99.
                if (this.random.nextInt() % 50 < this.setPieceChance) {
                    return true;
                }
                break;
            }
            // In state 17 only the keeper can stop the ball.
            case 17: {
                if (i == 0 && this.random.nextInt() % 50 < this.keeperSetPieceChance) {
                    return true;
                }
                break;
            }
            // Any other state: overlap is enough.
            default: {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Called on the fouling team: match state 9 with the opponent in possession and the spot where
     * the ball lies, selections cleared on the controlled side, both teams' restart states reset,
     * the ball freed and both bars stopped.
     */
    public final void awardPenalty() {
        MatchScreen.state = 9;
        MatchScreen.possessionSide = this.opponent.side;
        this.ball.spotX = this.ball.getX();
        this.ball.spotY = this.ball.getY();
        if (this.controlled) {
            this.select(-1);
        }
        if (this.opponent.controlled) {
            this.opponent.select(-1);
        }
        this.opponent.resetStates();
        this.resetStates();
        this.opponent.releaseBall();
        Team.aimBar.stop();
        Team.powerBar.stop();
    }
    
    /**
     * Same setup as awardPenalty but for match state 6; the spot is taken after both teams' states
     * are reset.
     */
    public final void awardFreeKick() {
        MatchScreen.state = 6;
        MatchScreen.possessionSide = this.opponent.side;
        if (this.controlled) {
            this.select(-1);
        }
        if (this.opponent.controlled) {
            this.opponent.select(-1);
        }
        this.opponent.resetStates();
        this.resetStates();
        this.ball.spotX = this.ball.getX();
        this.ball.spotY = this.ball.getY();
        this.opponent.releaseBall();
        Team.aimBar.stop();
        Team.powerBar.stop();
    }
    
    /**
     * Sets up match state 7 for the opponent and computes the wall this team forms between the
     * ball and its goal.
     */
    public final void awardWallFreeKick() {
        MatchScreen.state = 7;
        MatchScreen.possessionSide = this.opponent.side;
        if (this.controlled) {
            this.select(-1);
        }
        if (this.opponent.controlled) {
            this.opponent.select(-1);
        }
        this.ball.spotX = this.ball.getX();
        this.ball.spotY = this.ball.getY();
        // A spot inside either box is moved out to one ball height beyond that box's edge.
        if (this.ball.spotY >= this.pitch.bottom - this.pitch.boxDepth) {
            this.ball.spotY = this.pitch.bottom - this.pitch.boxDepth - this.ball.getHeight();
        }
        else if (this.ball.spotY <= this.pitch.top + this.pitch.boxDepth) {
            this.ball.spotY = this.pitch.top + this.pitch.boxDepth + this.ball.getHeight();
        }
        this.opponent.releaseBall();
        Team.aimBar.stop();
        Team.powerBar.stop();
        // wallSize counts filled slots from lineEnds[0] to lineEnds[1] - 1. Counts {4, 4, 2} give
        // slots 4 to 7, so 4, which equals the number of role 1 players who fill the wall.
        this.wallSize = 0;
        for (int i = this.lineEnds[0]; i < this.lineEnds[1]; ++i) {
            if (this.players[i] != null) {
                ++this.wallSize;
            }
        }
        this.wallPlaced = 0;
        this.wallReady = 0;
        // Place the wall between the ball and the goal, depending on where the foul happened.
        if (this.ball.spotY < this.pitch.top + this.pitch.penaltySpot) {
            // Level with the goal area near either goal line, the wall is a column placed 915
            // units (times scale) plus a ball width toward the middle, raised by half the wall's
            // length and kept on the pitch. Example: wallSize 4 and halfHeight 8 raise it by 16.
            this.wallMode = 4;
            this.wallY = this.ball.spotY - this.wallSize * this.players[0].halfHeight / 2;
            if (this.wallY - this.players[1].halfHeight < this.pitch.top) {
                this.wallY = this.pitch.top + this.players[1].halfHeight;
            }
            if (this.ball.spotX < this.pitch.centerX) {
                this.wallX = this.ball.spotX + (this.ball.getWidth() + 915 * PitchView.scale);
                return;
            }
            this.wallX = this.ball.spotX - (this.ball.getWidth() + 915 * PitchView.scale);
            return;
        }
        if (this.ball.spotY > this.pitch.bottom - this.pitch.penaltySpot) {
            this.wallMode = 4;
            this.wallY = this.ball.spotY - this.wallSize * this.players[0].halfHeight / 2;
            if (this.wallY + this.wallSize * this.players[0].halfHeight + this.players[1].halfHeight > this.pitch.bottom) {
                this.wallY = this.pitch.bottom - this.wallSize * this.players[0].halfHeight - this.players[1].halfHeight;
            }
            if (this.ball.spotX < this.pitch.centerX) {
                this.wallX = this.ball.spotX + (this.ball.getWidth() + 915 * PitchView.scale);
                return;
            }
            this.wallX = this.ball.spotX - (this.ball.getWidth() + 915 * PitchView.scale);
            return;
        }
        // In front of the goal area, the wall is a row centered on the ball, 915 units plus a ball
        // height toward this team's goal.
        if (this.ball.spotX >= this.pitch.boxLeft && this.ball.spotX <= this.pitch.boxLeft + this.pitch.goalAreaWidth) {
            this.wallMode = 2;
            this.wallX = this.ball.spotX - this.wallSize * this.players[0].halfWidth / 2;
            if (this.side == 0) {
                this.wallY = this.ball.spotY - (this.ball.getHeight() + 915 * PitchView.scale);
                return;
            }
            this.wallY = this.ball.spotY + (this.ball.getHeight() + 915 * PitchView.scale);
            return;
        }
        if (this.ball.spotX < this.pitch.boxLeft) {
            // Wide of the box the wall goes diagonally, 70% of the distance on each axis, since
            // 0.7 squared twice is about 1. Example: scale 1, ball height 8, wallSize 4, halfWidth
            // 8 gives wallX = spotX + (8 + 915 - 16) * 70 / 100 = spotX + 634.
            this.wallX = this.ball.spotX + (this.ball.getHeight() + 915 * PitchView.scale - this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
            if (this.side == 0) {
                this.wallMode = 3;
                this.wallY = this.ball.spotY - (this.ball.getHeight() + 915 * PitchView.scale + this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
                return;
            }
            this.wallMode = 1;
            this.wallY = this.ball.spotY + (this.ball.getHeight() + 915 * PitchView.scale + this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
            return;
        }
        this.wallX = this.ball.spotX - (this.ball.getHeight() + 915 * PitchView.scale + this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
        if (this.side == 1) {
            this.wallMode = 3;
            this.wallY = this.ball.spotY + (this.ball.getHeight() + 915 * PitchView.scale - this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
            return;
        }
        this.wallMode = 1;
        this.wallY = this.ball.spotY - (this.ball.getHeight() + 915 * PitchView.scale - this.wallSize * this.players[0].halfWidth / 2) * 70 / 100;
    }
    
    /**
     * Plays the ball from the holder to target. The holder stops and faces him through
     * Duel.classify; in open play the aim is led ahead by the receiver's speed. The ball is then
     * kicked at full power, possession released, passing set and the receiver named. holder must
     * not be -1. Returns true.
     */
    public final boolean passTo(final Sprite target) {
        this.players[this.holder].stop();
        this.players[this.holder].setDirection(Duel.classify(target, this.players[this.holder]));
        final int x = target.posX;
        int y = target.posY;
        if (MatchScreen.state == 0) {
            // Lead the receiver according to how far the ball has to travel.
            final int lead = target.speed * (Team.distance(target, this.ball) / (this.ball.maxPower * 75 / 100));
            // Example: speed 10, distance 3000 and maxPower 100 give 3000 / 75 = 40, so a lead of
            // 400; the integer division gives short passes a lead of 0.
            if (this.side == 0 && this.ball.posY < target.posY) {
                y += lead;
                // The lead never carries the aim past penaltySpot from the goal line.
                if (y > this.pitch.bottom - this.pitch.penaltySpot) {
                    y = this.pitch.bottom - this.pitch.penaltySpot;
                }
            }
            else if (this.side == 1 && this.ball.posY > target.posY) {
                y -= lead;
                if (y < this.pitch.top + this.pitch.penaltySpot) {
                    y = this.pitch.top + this.pitch.penaltySpot;
                }
            }
        }
        this.ball.passTo(x, y, this.ball.maxPower);
        this.ball.updateTarget();
        // releaseBall clears receiver, so it is set afterwards.
        this.releaseBall();
        this.passing = true;
        this.receiver = target.index;
        return true;
    }
    
    /**
     * Hits the ball straight toward the attacked goal line at the holder's x with half of maxLift.
     * The receiver is chosen after the release, which would otherwise clear it.
     */
    private void longBall() {
        final int lift = this.ball.maxLift / 2;
        final int half = this.ball.maxPower / 2;
        // Power varies a little around half of maxPower. Example maxPower 128: half 64 and 640 >>
        // 7 = 5, so power lies between 60 and 68.
        final int power = half + this.random.nextInt() % (half * 10 >> 7);
        if (this.side == 1) {
            this.ball.shootAt(this.players[this.holder].getX(), this.pitch.top, power, lift);
        }
        else {
            this.ball.shootAt(this.players[this.holder].getX(), this.pitch.bottom, power, lift);
        }
        this.releaseBall();
        this.receiver = this.nearestTo(this.ball.destX, this.ball.destY);
    }
    
    /**
     * Kicks the ball in the holder's facing. The AI uses seven eighths of maxPower and half of
     * maxLift, 20% more lift for the keeper; the nearest player to the landing point becomes
     * receiver.
     */
    private void passForward() {
        int lift = this.ball.maxLift / 2;
        if (this.holder == 0) {
            lift = lift * 120 / 100;
        }
        int power = this.ball.maxPower - this.ball.maxPower / 8;
        if (this.controlled) {
            // A controlled kick reads the power bar. Example: value 64 and remainder 64 of 128
            // give lift 12 + 3 = 15 and power maxPower / 2 + maxPower / 2 = maxPower.
            lift = 12 + (6 * Team.powerBar.getRemaining() >> 7);
            power = (this.ball.maxPower >> 1) + (this.ball.maxPower * Team.powerBar.getValue() >> 7);
        }
        this.ball.kickToward(this.players[this.holder].direction, power, lift);
        this.releaseBall();
        this.receiver = this.nearestTo(this.ball.destX, this.ball.destY);
    }
    
    /**
     * Shoots at the goal line this team attacks. A controlled shot takes power and lift from the
     * power bar and aim from the aim bar; the AI draws both at random. The holder stops, a
     * controlled team loses its selection, and the ball is released.
     */
    private void shoot() {
        int lift;
        int power;
        if (this.controlled) {
            lift = 12 + (6 * Team.powerBar.getRemaining() >> 7);
            power = (this.ball.maxPower >> 1) + (this.ball.maxPower * Team.powerBar.getValue() >> 7);
        }
        else {
            // roll is 0..127 from abs(nextInt % 128). Example roll 64: lift 12 + 3 = 15 and power
            // maxPower / 2 + maxPower / 2.
            final int roll = Math.abs(this.random.nextInt() % Team.powerBar.max);
            lift = 12 + (6 * roll >> 7);
            power = (this.ball.maxPower >> 1) + (this.ball.maxPower * roll >> 7);
        }
        int aimX;
        if (this.controlled) {
            aimX = this.pitch.postLeft + Team.aimBar.getValue();
        }
        else {
            aimX = this.pitch.postLeft + Math.abs(this.random.nextInt() % (this.pitch.postRight - this.pitch.postLeft));
        }
        if (this.side == 1) {
            this.ball.shootAt(aimX, this.pitch.top, power, lift);
        }
        else {
            this.ball.shootAt(aimX, this.pitch.bottom, power, lift);
        }
        if (this.holder != -1) {
            this.players[this.holder].stop();
        }
        if (this.controlled) {
            this.select(-1);
        }
        this.releaseBall();
    }
    
    /**
     * Frees the ball: the holder's targets are cleared and his normal speed restored, the receiver
     * is dropped and a controlled team's power bar stops. With no holder only holder and dribbling
     * are reset.
     */
    public final void releaseBall() {
        if (this.holder != -1) {
            this.players[this.holder].clearTargets();
            this.players[this.holder].targetIndex = 0;
            this.players[this.holder].stop();
            this.players[this.holder].setSpeed(this.players[this.holder].speed);
            this.receiver = -1;
            if (this.controlled) {
                Team.powerBar.stop();
            }
        }
        this.holder = -1;
        this.dribbling = false;
    }
    
    /**
     * Gives the ball to newHolder. The opponent is released first, the ball is stopped and
     * attached, the receiver is dropped, and the holder is slowed by carrySpeed unless he is the
     * keeper. delay 5 paces what the holder does next.
     */
    public final void takePossession(final int newHolder) {
        this.opponent.releaseBall();
        if (newHolder == this.selected) {
            this.findTargetsInDirection(this.selected);
        }
        this.ball.stop();
        this.ball.setState(1);
        this.ball.setHolder(this.players[newHolder]);
        this.receiver = -1;
        this.holder = newHolder;
        if (newHolder != 0) {
            this.players[newHolder].setSpeed(this.players[newHolder].speed * this.carrySpeed >> 7);
        }
        this.ball.owner = this.side;
        // The static flag blocks tryTouchBall on both teams.
        Ball.inFlight = true;
        this.delay = 5;
    }
    
    /**
     * Moves the selection. The previous player's targets are cleared and his normal speed
     * restored, and the new one gets normal speed; a new holder also gets targets from his facing.
     * -1 deselects and stops both bars.
     */
    public final void select(final int index) {
        if (this.selected != -1) {
            this.players[this.selected].clearTargets();
            this.players[this.selected].setSpeed(this.players[this.selected].speed);
        }
        if (index != -1) {
            this.players[index].setSpeed(this.players[index].speed);
            this.selected = index;
            // During a pass the stored input direction is left alone; otherwise it follows the new
            // player's movement.
            if (!this.passing) {
                if (this.players[index].hasDestination) {
                    MatchScreen.direction = this.players[index].direction;
                }
                else {
                    MatchScreen.direction = -1;
                }
            }
            if (index == this.holder) {
                this.players[this.selected].targetIndex = 0;
                this.findTargetsInDirection(this.selected);
                return;
            }
        }
        else {
            if (this.selected != -1) {
                this.players[this.selected].clearTargets();
                this.players[this.selected].targetIndex = 0;
            }
            Team.aimBar.stop();
            Team.powerBar.stop();
            this.selected = -1;
        }
    }
    
    // Keeps the ball at the holder's feet according to the direction the holder faces.
    private void attachBall() {
        if (this.holder == -1) {
            return;
        }
        int direction = -1;
        int shift = 0;
        // Frames 10 to 17 put the ball at the right edge (10, 12, 15, 16) or the left edge (11,
        // 13, 14, 17) of the player instead of centered. Example: width 16, ball 6, offset 5 gives
        // x + 10 on the right and x + 0 on the left.
        switch (this.players[this.holder].direction) {
            case 10:
            case 12:
            case 15:
            case 16: {
                shift = -this.ballOffsetX + this.players[this.holder].getWidth() - this.ball.getWidth();
                break;
            }
            case 11:
            case 13:
            case 14:
            case 17: {
                shift = -this.ballOffsetX;
                break;
            }
            default: {
                break;
            }
        }
        // Facing 0 and its frames put the ball at the top of the sprite and facing 4 with its
        // frames at the bottom; 1, 3, 5 and 7 put it at the corners, and 2 and 6 beside the player
        // at ballOffsetY.
        switch (this.players[this.holder].direction) {
            case 0:
            case 8:
            case 10:
            case 11:
            case 16:
            case 17: {
                this.ball.setPosition(this.players[this.holder].getX() + this.ballOffsetX + shift, this.players[this.holder].getY() + this.ball.halfHeight);
                direction = 0;
                break;
            }
            case 1: {
                this.ball.setPosition(this.players[this.holder].getX() + this.players[this.holder].getWidth() - this.ball.halfWidth, this.players[this.holder].getY() + this.ball.halfHeight);
                break;
            }
            case 2: {
                this.ball.setPosition(this.players[this.holder].getX() + this.players[this.holder].getWidth(), this.players[this.holder].getY() + this.ballOffsetY);
                break;
            }
            case 3: {
                this.ball.setPosition(this.players[this.holder].getX() + this.players[this.holder].getWidth() - this.ball.halfWidth, this.players[this.holder].getY() + this.players[this.holder].getHeight() - this.ball.halfHeight);
                break;
            }
            case 4:
            case 9:
            case 12:
            case 13:
            case 14:
            case 15: {
                this.ball.setPosition(this.players[this.holder].getX() + this.ballOffsetX + shift, this.players[this.holder].getY() + this.players[this.holder].getHeight() - this.ball.halfHeight);
                direction = 4;
                break;
            }
            case 5: {
                this.ball.setPosition(this.players[this.holder].getX() - this.ball.halfWidth, this.players[this.holder].getY() + this.players[this.holder].getHeight() - this.ball.halfHeight);
                break;
            }
            case 6: {
                this.ball.setPosition(this.players[this.holder].getX() - this.ball.getWidth(), this.players[this.holder].getY() + this.ballOffsetY);
                break;
            }
            case 7: {
                this.ball.setPosition(this.players[this.holder].getX() - this.ball.halfWidth, this.players[this.holder].getY() + this.ball.halfHeight);
                break;
            }
            default: {
                break;
            }
        }
        // Frames in the 0 and 4 groups give the ball facing 0 or 4; any other facing is passed on
        // from the player.
        if (direction == -1) {
            direction = this.players[this.holder].getDirection();
        }
        this.ball.setDirection(direction);
        // The ball animates only while the holder moves.
        if (this.players[this.holder].velX != 0 || this.players[this.holder].velY != 0) {
            this.ball.animate();
        }
    }
    
    /**
     * Whether the holder may shoot; holder must not be -1. A controlled holder only needs to face
     * the attacked goal: 3 to 5 for side 0, 7, 0 or 1 for side 1. The AI must be within shootZone
     * of that goal line; if it is also the selected player, its facing must suit its position:
     * between the posts straight on, outside them angled inward.
     */
    public final boolean canShoot() {
        boolean b = false;
        if (this.side == 0) {
            if (this.controlled) {
                if (this.players[this.holder].direction >= 3 && this.players[this.holder].direction <= 5) {
                    b = true;
                }
                else {
                    b = false;
                }
            }
            else if (this.players[this.holder].posY > this.pitch.bottom - (!this.controlled ? this.pitch.shootZone : this.pitch.nearZone)) {
                if (this.holder == this.selected) {
                    if (this.players[this.holder].getX() > this.pitch.postLeft && this.players[this.holder].getX() < this.pitch.postRight) {
                        if (this.players[this.holder].direction >= 3 && this.players[this.holder].direction <= 5) {
                            b = true;
                        }
                        else {
                            b = false;
                        }
                    }
                    else if (this.players[this.holder].getX() <= this.pitch.postLeft) {
                        if (this.players[this.holder].direction >= 2 && this.players[this.holder].direction <= 4) {
                            b = true;
                        }
                        else {
                            b = false;
                        }
                    }
                    else if (this.players[this.holder].getX() >= this.pitch.postRight) {
                        if (this.players[this.holder].direction >= 4 && this.players[this.holder].direction <= 6) {
                            b = true;
                        }
                        else {
                            b = false;
                        }
                    }
                }
                else {
                    b = true;
                }
            }
        }
        else if (this.controlled) {
            if (this.players[this.holder].direction != 7 && this.players[this.holder].direction > 1) {
                b = false;
            }
            else {
                b = true;
            }
        }
        else if (this.players[this.holder].posY < this.pitch.top + (!this.controlled ? this.pitch.shootZone : this.pitch.nearZone)) {
            if (this.holder == this.selected) {
                if (this.players[this.holder].getX() > this.pitch.postLeft && this.players[this.holder].getX() < this.pitch.postRight) {
                    if (this.players[this.holder].direction != 7 && this.players[this.holder].direction > 1) {
                        b = false;
                    }
                    else {
                        b = true;
                    }
                }
                else if (this.players[this.holder].getX() <= this.pitch.postLeft) {
                    if (this.players[this.holder].direction >= 0 && this.players[this.holder].direction <= 2) {
                        b = true;
                    }
                    else {
                        b = false;
                    }
                }
                else if (this.players[this.holder].getX() >= this.pitch.postRight) {
                    if (this.players[this.holder].direction < 6 && this.players[this.holder].direction != 0) {
                        b = false;
                    }
                    else {
                        b = true;
                    }
                }
            }
            else {
                b = true;
            }
        }
        return b;
    }
    
    /**
     * Rebuilds player i's map from every outfield opponent whose center he can see.
     */
    public final void scanOpponents(final int i) {
        this.players[i].map.reset();
        for (int other = 1; other < this.opponent.players.length; ++other) {
            if (this.opponent.players[other] != null && this.players[i].canSee(this.opponent.players[other].getX() + this.opponent.players[other].halfWidth, this.opponent.players[other].getY() + this.opponent.players[other].halfHeight)) {
                this.players[i].map.addDuel(this.opponent.players[other], this.players[i]);
            }
        }
    }
    
    /**
     * Applies the next saved frame and reports whether the history has run out.
     */
    public final boolean stepHistory() {
        this.history.applyAndAdvance();
        return this.history.atEnd();
    }
    
    /**
     * Keeper positioning. States 6 and 7 finish a dive. Otherwise a keeper holding the ball moves
     * the match to state 14; a shot heading for his goal is projected to the goal line and he
     * dives if it is close and out of his reach; else he may rush a holder near goal, and he
     * slides along his line between the posts, following the ball halfway from the center when it
     * is within shootZone.
     */
    private void keeperMove(final int i) {
        int x = this.ball.getX();
        int y;
        int anim;
        if (this.side == 1) {
            y = this.pitch.bottom - this.players[i].halfHeight;
            anim = 8;
        }
        else {
            y = this.pitch.top + this.players[i].halfHeight;
            anim = 9;
        }
        switch (this.players[i].state) {
            // State 6: recovery; he returns to state 0 when the animation ends.
            case 6: {
                if (this.players[i].animationDone()) {
                    this.players[i].state = 0;
                }
                break;
            }
            // State 7: when the dive ends, frames 10 to 13 turn into landing frames 16, 17, 15 and
            // 14, and he recovers in state 6 after a 4-frame pause.
            case 7: {
                if (this.players[i].animationDone()) {
                    int frame = this.players[i].direction;
                    switch (frame) {
                        case 10: {
                            frame = 16;
                            break;
                        }
                        case 11: {
                            frame = 17;
                            break;
                        }
                        case 12: {
                            frame = 15;
                            break;
                        }
                        case 13: {
                            frame = 14;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    this.players[i].stop();
                    this.players[i].setDirectionReset(frame);
                    this.players[i].state = 6;
                    this.players[i].pause = 4;
                    return;
                }
                break;
            }
            default: {
                this.players[i].setSpeed(this.players[i].speed);
                // Holding the ball ends open play: both selections drop and the match moves to
                // state 14 with this side in possession.
                if (this.holder == i) {
                    this.players[i].state = 0;
                    this.players[i].stop();
                    this.select(-1);
                    this.opponent.select(-1);
                    this.ball.stop();
                    MatchScreen.state = 14;
                    MatchScreen.possessionSide = this.side;
                    return;
                }
                // Only a loose ball in the air moving toward this goal counts as a shot, so velY
                // is never 0 in the division below.
                if (this.ball.isFlying() && this.holder == -1 && this.opponent.holder == -1 && ((this.side == 1 && this.ball.velY > 0) || (this.side == 0 && this.ball.velY < 0))) {
                    // Predict where the shot crosses the goal line and dive if it is out of reach.
                    final int gap = Math.abs(this.ball.posY - this.players[i].posY);
                    // Projects the crossing x. Example: keeper y 100, ball y 400, velY -30 gives
                    // 10 steps; with ball x 500 and velX 5 that is x 550. A dive needs the
                    // crossing between the posts, the ball within two frames' travel, and the ball
                    // outside the keeper's width.
                    final int steps = (this.players[i].posY - this.ball.posY) / this.ball.velY;
                    x = this.ball.posX + steps * this.ball.velX;
                    if (x > this.pitch.postLeft && x < this.pitch.postRight && gap <= Math.abs(this.ball.velY * 2)
                            && (this.ball.posX < this.players[i].getX() || this.ball.posX > this.players[i].getX() + this.players[i].getWidth())) {
                        // The dive runs at twice his speed, and its frame depends on side and on
                        // which way the crossing point lies.
                        final int diveSpeed = this.players[i].speed << 1;
                        this.players[i].setSpeed(diveSpeed);
                        int dive;
                        if (this.side == 0) {
                            if (x > this.players[i].posX) {
                                dive = 12;
                            }
                            else {
                                dive = 13;
                            }
                        }
                        else if (x > this.players[i].posX) {
                            dive = 10;
                        }
                        else {
                            dive = 11;
                        }
                        this.players[i].dive(dive);
                        this.players[i].pause = 4;
                        return;
                    }
                }
                else {
                    // Outside penalties, with the ball at penalty-spot depth or closer in front of
                    // goal and an opponent holding it, the keeper comes out for it.
                    if (MatchScreen.state != 9 && x > this.pitch.boxLeft && x < this.pitch.boxLeft + this.pitch.goalAreaWidth
                            && ((this.side == 1 && this.ball.getY() + this.ball.getHeight() >= this.pitch.bottom - this.pitch.penaltySpot) || (this.side == 0 && this.ball.getY() <= this.pitch.top + this.pitch.penaltySpot))
                            && this.opponent.holder != -1) {
                        this.chaseBall(i);
                        return;
                    }
                    if ((this.side == 1 && this.ball.getY() + this.ball.getHeight() > this.pitch.bottom - this.pitch.shootZone) || (this.side == 0 && this.ball.getY() < this.pitch.top + this.pitch.shootZone)) {
                        // Inside shootZone he covers half the ball's offset from the center.
                        // Example: centerX 500 and ball x 700 give x 600.
                        x = this.pitch.centerX + (this.ball.posX - this.pitch.centerX >> 1);
                    }
                }
                // Whatever x was chosen is kept between the posts.
                if (x < this.pitch.postLeft) {
                    x = this.pitch.postLeft;
                }
                else if (x > this.pitch.postRight) {
                    x = this.pitch.postRight;
                }
                // With the ball inside shootZone he stands on the goal line itself instead of half
                // a height in front of it.
                if ((this.side == 1 && this.ball.getY() + this.ball.getHeight() > this.pitch.bottom - this.pitch.shootZone) || (this.side == 0 && this.ball.getY() < this.pitch.top + this.pitch.shootZone)) {
                    if (this.side == 0) {
                        y = this.pitch.top;
                    }
                    else {
                        y = this.pitch.bottom;
                    }
                }
                // Once at that y, the move is made with anim 8 or 9, by side.
                if (this.players[i].reachedY(y)) {
                    this.players[i].moveTo(x, y, anim);
                    return;
                }
                this.players[i].moveTo(x, y);
                return;
            }
        }
    }
    
    /**
     * Sets lastLineY to the y of the outfield player nearest this team's own goal: the smallest y
     * for side 0, the largest for side 1. At least one outfield slot must be filled.
     */
    public final void updateLastLine() {
        int i;
        for (i = 1; this.players[i] == null; ++i) {}
        this.lastLineY = this.players[i].getY();
        ++i;
        for (; i < this.players.length; ++i) {
            if (this.players[i] != null && ((this.side == 0 && this.lastLineY > this.players[i].getY()) || (this.side == 1 && this.lastLineY < this.players[i].getY()))) {
                this.lastLineY = this.players[i].getY();
            }
        }
    }
}

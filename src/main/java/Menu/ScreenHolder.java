/*
 * Full-screen canvas that owns the current MenuScreen and runs a background thread driving a state
 * machine: 0 waits to show a screen (and does the first load), 1 slides it in, 2 calls onFrame
 * each frame, 3 idles, 4 slides the old screen out and swaps in the queued one, 5 slides the title
 * away after loading. Screens queue their successor with setNextScreen, which key handlers may
 * call; key events reach the screen only in states 2 and 3. paint draws the loading bar, the title
 * slide or the screen depending on state.
 */
package Menu;

import Data.SaveData;
import Football.MatchScreen;
import Football.football;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScreenHolder extends Canvas implements Runnable {
    private static ScreenHolder instance = null;
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    private boolean initPending = true;
    /**
     * Static and volatile so requestStop from another thread ends the run loop; run clears it on
     * entry.
     */
    private static volatile boolean stopRequested = false;
    long frameTime;
    /**
     * Written by both the event thread (through setNextScreen) and the run thread.
     */
    public volatile int state = 3;
    private MenuScreen current = null;
    private MenuScreen next = null;
    private long wakeTime = -1;
    /**
     * Percent of the loading bar, filled by addProgress and reset to 0 by setNextScreen.
     */
    private int progress = 0;
    /**
     * Vertical offset for the background during the title slide: starts at screen height minus
     * title height and falls by 10 each pass in state 5.
     */
    private int loadingTime;
    /**
     * Computed once from the default width when the class loads, so it stays 88 after the real
     * size is read.
     */
    public static final int halfWidth = screenWidth >> 1;
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public static final ScreenHolder getInstance() {
        if (instance == null) {
            instance = new ScreenHolder();
        }
        return instance;
    }

    private ScreenHolder() {
        // Full-screen mode is set before reading getWidth and getHeight so they report the whole
        // display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        GameState.getInstance();
        loadingTime = screenHeight - GameState.getInstance().titleImage.getHeight();
        state = 0;
        // Assigned before the thread starts, since run calls addProgress, which reads instance,
        // possibly before getInstance has returned.
        instance = this;
        startThread();
    }

    public static final void requestStop() {
        stopRequested = true;
    }

    private void startThread() {
        new Thread(this).start();
    }

    public final void setNextScreen(MenuScreen s) {
        next = s;
        // progress restarts so the loading bar shown in state 0 fills from empty for the new
        // screen.
        progress = 0;
        state = 4;
    }

    protected final void keyRepeated(int k) {
        // Repeats count as fresh presses only for screens whose repeatsKeys is true, such as a
        // ScrollList with an arrow held down.
        if (current != null && current.repeatsKeys()) {
            keyPressed(k);
        }
    }

    public final void keyPressed(int k) {
        if (current == null)
            return;
        switch (state) {
        case 2:
        case 3:
            // Negative codes are folded to positive so 1, 2, 5, 6 and 20 match whichever sign the
            // device uses.
            if (k < 0)
                k = -k;
            // 21 and 22 are swapped, and onKey also gets the swapped code. A raw 21 reaches
            // goBack; a raw 22 reaches activate.
            if (k == 21) {
                k = 22;
            } else if (k == 22) {
                k = 21;
            }
            current.onKey(k);
            switch (k) {
            case 1:
                current.setUpPressed(true);
                break;
            case 2:
                current.setLeftPressed(true);
                break;
            case 5:
                current.setRightPressed(true);
                break;
            case 6:
                current.setDownPressed(true);
                break;
            case 20:
                current.onSelect(true);
                break;
            case 21:
                current.activate();
                break;
            case 22:
                current.goBack();
                break;
            case Canvas.KEY_POUND:
                break;
            case Canvas.KEY_STAR:
                break;
            // 50, 52, 53, 54 and 56 are the digit keys 2, 4, 5, 6 and 8; they reach the same
            // handlers with pressed false.
            case 50:
                current.setUpPressed(false);
                break;
            case 52:
                current.setLeftPressed(false);
                break;
            case 53:
                current.onSelect(false);
                break;
            case 54:
                current.setRightPressed(false);
                break;
            case 56:
                current.setDownPressed(false);
                break;
            }
            return;
        default:
            return;
        }
    }

    public final void keyReleased(int k) {
        if (current == null)
            return;
        switch (state) {
        case 2:
        case 3:
            // The release goes to onKeyReleased, which ScrollList uses to clear its pressed arrows.
            current.onKeyReleased(k);
            break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (current == null)
            return;
        switch (state) {
        case 2:
        case 3:
            break;
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (current == null)
            return;
        switch (state) {
        case 2:
        case 3:
            break;
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (current == null)
            return;
        switch (state) {
        case 2:
        case 3:
            break;
        }
    }

    public final void showNotify() {
        if (current == null) {
            return;
        }
        switch (this.state) {
        case 2:
        case 3:
            break;
        default:
            if (this.current != null) {
                this.current.onShow();
            }
            break;
        }
    }

    public final void hideNotify() {
        if (this.current == null) {
            return;
        }
        switch (this.state) {
        case 2:
        case 3:
            // A hidden canvas hides a running screen; FriendlyMenu, for one, drops its instance on
            // this call.
            this.current.onHide();
            return;
        }
    }

    public final void run() {
        long startTime = 0L;
        stopRequested = false;
        while (!stopRequested) {
            startTime = System.currentTimeMillis();
            switch (this.state) {
            case 0:
                // The first pass loads the menu images, the match screen and the main menu on this
                // thread, then starts the title slide.
                if (this.initPending) {
                    GameState.getInstance().loadMenuImages();
                    football.matchScreen = new MatchScreen();
                    MainMenu.getInstance();
                    this.initPending = false;
                    this.wakeTime = 64;
                    this.state = 5;
                } else if (this.current == null) {
                    this.wakeTime = 64;
                    this.state = 3;
                } else if (!this.current.canScrollUp()) {
                    this.wakeTime = this.current.getTime();
                    this.state = 1;
                    this.current.onShow();
                    this.current.enabled = true;
                    this.current.repaintNow();
                }
                break;
            case 1:
                if (this.current == null) {
                    this.wakeTime = 64;
                    this.state = 3;
                } else if (!this.current.slideIn()) {
                    // A negative getTime sends the screen to idle state 3, polled every 64 ms.
                    // Otherwise onFrame is called each frame.
                    if (this.wakeTime < 0) {
                        this.wakeTime = 64;
                        this.state = 3;
                    } else {
                        this.state = 2;
                    }
                }
                break;
            case 2:
                if (this.current != null) {
                    this.current.onFrame();
                }
                break;
            case 4:
                // While slideOut returns true this case repeats; then the old screen's onHide runs
                // and the queued one becomes current in state 0.
                if (this.current == null || !this.current.slideOut()) {
                    if (this.current != null) {
                        this.current.onHide();
                    }
                    this.current = this.next;
                    this.next = null;
                    this.state = 0;
                    if (this.current != null) {
                        this.current.enabled = true;
                        break;
                    }
                }
                break;
            case 5:
                // slide the title image away, then open the main menu
                if (this.loadingTime > 0) {
                    // 10 pixels per 64-ms pass, clamped at 0.
                    this.loadingTime -= 10;
                    if (this.loadingTime < 0)
                        this.loadingTime = 0;
                    repaint();
                    serviceRepaints();
                    break;
                } else {
                    this.loadingTime = 0;
                    // setNextScreen sets state 4; with no current screen the next pass switches
                    // straight to the menu.
                    setNextScreen(MainMenu.getInstance());
                }
                break;
            }
            // Sleeps what is left of wakeTime: with 31 ms and a 10-ms pass it sleeps 21; a pass
            // longer than wakeTime, or wakeTime 0, gives no sleep.
            this.frameTime = (this.wakeTime - System.currentTimeMillis() + startTime);
            if (this.frameTime > 0)
                try {
                    Thread.sleep(this.frameTime);
                } catch (Exception e) {
                }
        }
    }

    public final void clipScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public final void paint(Graphics g) {
        if (this.current == null) {
            // Before any screen exists, state 0 shows the loading bar and state 5 the sliding
            // background.
            if (this.state == 0) {
                drawLoading(g, true);
            } else if (this.state == 5) {
                ScrollMenu.drawBackground(g, this.loadingTime);
            }
            return;
        }
        clipScreen(g);
        switch (this.state) {
        case 0:
            if (!SaveData.instance.dirty) {
                drawLoading(g, this.current.enabled);
            }
            break;
        case 1:
        default:
            this.current.paint(g);
        }
        clipScreen(g);
        // enabled is cleared after each paint; states 4 and 0 set it again before the new screen
        // is painted.
        this.current.enabled = false;
    }

    public static final void addProgress(int i, int mul) {
        // Adds step * share / 100 with integer division: a step of 20 with a share of 10 adds 2.
        instance.progress += i * mul / 100;
        instance.repaint();
        instance.serviceRepaints();
    }

    public final void drawLoading(Graphics g, boolean full) {
        clipScreen(g);
        ScrollMenu.drawBackground(g, this.loadingTime);
        StringTable table = StringTable.getInstance();
        clipScreen(g);
        g.setFont(font);
        // Anchor 33 is HCENTER | BOTTOM, so the string sits centred just above the middle line,
        // with the bar below it.
        MenuScreen.drawOutlinedText(g, table.get(0), screenWidth >> 1,
                screenHeight >> 1, 33, 16777215, 0, 255);
        clipScreen(g);
        // The bar is halfWidth wide at 100 percent; at progress 50 the fill is 44 of 88 pixels.
        int w = halfWidth * this.progress / 100;
        g.setColor(16777215);
        // Subtraction binds before the shift: x is (screenWidth - halfWidth) / 2, which centres
        // the bar, e.g. 44 on a 176-pixel screen.
        g.fillRect(screenWidth - halfWidth >> 1, (screenHeight >> 1)
                + font.getHeight(), w, 4);
        g.setColor(0);
        g.drawRect(screenWidth - halfWidth >> 1, (screenHeight >> 1)
                + font.getHeight(), halfWidth, 4);
    }

    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        // halfWidth is not recomputed; only the slide offset follows the new height.
        this.loadingTime = (screenHeight - GameState.getInstance().titleImage
                .getHeight());
    }
}

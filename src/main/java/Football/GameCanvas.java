package Football;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {
}

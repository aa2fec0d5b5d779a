/*
 * Base class for scrolling text pages: the constructor reads a text resource, breaks it into lines
 * that fit the font width and either starts them at the top or centres them vertically when they
 * fit on one page. paint shows linesPerPage lines from scrollIndex, up and down move by one line,
 * and getArrowState tells subclasses which scroll arrows to show.
 */
package Menu;

import Football.football;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends MenuScreen {
   private int margin = 5;
   private int top = 72;
   private int width;
   private int bottom;
   private int textWidth;
   private int height;
   private Font font;
   private int linesPerPage;
   private Vector lines;
   private int startY;
   private int scrollIndex = 0;
   private int color;

   public TextScreen(String path) {
      this.width = ScreenHolder.screenWidth - 5;
      // The bottom edge leaves room for the command tiles, so commandsImage must be loaded first.
      this.bottom = ScreenHolder.screenHeight - GameState.getInstance().commandsImage.getTileHeight();
      this.color = 16514043;
      this.textWidth = this.width - this.margin;
      this.height = this.bottom - this.top;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // Example: a 208-pixel screen with 12-pixel command tiles gives height 208 - 12 - 72 = 124,
      // or 9 lines of a 13-pixel font.
      this.linesPerPage = this.height / this.font.getHeight();
      this.lines = new Vector();
      this.loadText(path);
      if(this.lines.size() > this.linesPerPage) {
         this.startY = this.top;
      } else {
         // Short text is centred between top and bottom: three such lines start at (72 + 196 - 39)
         // / 2 = 114.
         this.startY = (this.top + this.bottom - this.lines.size() * this.font.getHeight()) / 2;
      }

   }

   /**
    * Reads to the next space, newline, carriage return or end of stream and consumes that
    * terminator.
    */
   private String readWord(InputStream stream) {
      int ch = 0;
      String word = "";

      while(true) {
         try {
            ch = stream.read();
         } catch (IOException e) {
            e.printStackTrace();
         }

         switch(ch) {
         case -1:
         case '\n':
         case ' ':
         case '\r':
            return word;
         default:
            word = (new StringBuffer()).append(word).append((char)ch).toString();
         }
      }
   }

   private void loadText(String path) {
      try {
         InputStream input = this.getClass().getResourceAsStream(path);
         ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();
         String line = "";
         String word = "";
         int ch = 0;

         do {
            switch(ch = input.read()) {
            case -1:
            case '\n':
            case ' ':
               break;
            case '\r':
               continue;
            case '$':
               // '$' is followed by the name of an application property to insert
               String propertyName = this.readWord(input);
               String property;
               if((property = football.midlet.getAppProperty(propertyName)) != null) {
                  word = property;
                  break;
               }

               word = "(N/A)";
               break;
            default:
               word = (new StringBuffer()).append(word).append((char)ch).toString();
               continue;
            }

            // Width is measured on line, which holds each byte as a char, while the stored line is
            // the same bytes decoded as UTF-8. If the word would reach textWidth, the current line
            // is stored and the word opens the next one; at the start of a line this stores an
            // empty line first.
            if(this.font.stringWidth(line) + this.font.stringWidth(word) >= this.textWidth) {
               this.lines.addElement(new String(lineBytes.toByteArray(), "UTF-8"));
               lineBytes.reset();
               lineBytes.write((new StringBuffer()).append(word).append(" ").toString().getBytes());
               line = (new StringBuffer()).append(word).append(" ").toString();
               word = "";
            } else {
               lineBytes.write((new StringBuffer()).append(word).append(" ").toString().getBytes());
               line = (new StringBuffer()).append(line).append(word).append(" ").toString();
               word = "";
            }

            // A newline or end of stream also closes the line, so a blank source line gives a line
            // of one space.
            if(ch == 10 || ch == -1) {
               this.lines.addElement(new String(lineBytes.toByteArray(), "UTF-8"));
               lineBytes.reset();
               line = "";
               word = "";
            }
         } while(ch != -1);
         input.close();

      } catch (Exception e) {
      }
   }

   public final long getTime() {
      // 0 is not negative, so ScreenHolder runs state 2 for these screens, with no sleep between
      // passes.
      return 0L;
   }

   public void paint(Graphics graphics) {
      ScreenHolder.getInstance().clipScreen(graphics);
      graphics.setFont(this.font);
      int end;
      if((end = this.lines.size()) > this.linesPerPage) {
         end = this.scrollIndex + this.linesPerPage;
      }

      for(int i = this.scrollIndex; i < end; ++i) {
         String text = (String)this.lines.elementAt(i);
         // x centres the line between margin and width; anchor 20 is TOP | LEFT.
         drawOutlinedText(graphics, text, (this.margin + this.width - this.font.stringWidth(text)) / 2, this.startY + (i - this.scrollIndex) * this.font.getHeight(), 20, this.color, 0, 85);
      }

   }

   public final int getArrowState() {
      // 5 when all lines fit; otherwise 2 at the top, 4 on the last page and 3 in between.
      int state = 5;
      if(this.linesPerPage < this.lines.size()) {
         if(this.scrollIndex == 0) {
            state = 2;
         } else if(this.scrollIndex + this.linesPerPage >= this.lines.size()) {
            state = 4;
         } else {
            state = 3;
         }
      }

      return state;
   }

   public final void setUpPressed(boolean pressed) {
      if(this.scrollIndex > 0) {
         --this.scrollIndex;
      }

      this.repaintNow();
   }

   public final void setDownPressed(boolean pressed) {
      // scrollIndex stops once the last line is on the page, at lines.size() - linesPerPage.
      if(this.scrollIndex + this.linesPerPage < this.lines.size()) {
         ++this.scrollIndex;
      }

      this.repaintNow();
   }
}

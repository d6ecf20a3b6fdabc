/*
 * Starts a MIDlet whose only screen is a MrAn subclass. Each key press stores the numeric key code
 * as text and asks for a repaint. PAINT clears to white and draws that text in black at the top
 * left.
 */
package example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import keyboard.hero.MrAn;

// the example: a game canvas on MrAn that shows the last key code received
public class KeypadExample extends MIDlet
{

    protected void startApp()
    {
        Display.getDisplay(this).setCurrent(new KeyCanvas());
    }

    /**
     * Nothing here to save or release, so both lifecycle hooks are empty.
     */
    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    static class KeyCanvas extends MrAn
    {

        /**
         * Starts empty, so the first paint draws only the white background.
         */
        String lastKey = "";

        protected void PAINT(Graphics g)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.drawString(lastKey, 10, 10, Graphics.TOP | Graphics.LEFT);
        }

        protected void keyPressed(int keyCode)
        {
            // repaint asks for a new paint, so the stored code shows on the next PAINT call.
            lastKey = String.valueOf(keyCode);
            repaint();
        }
    }
}

/*
 * A canvas that cycles through eleven frames loaded from /0.gif to /10.gif, drawn centred in a 100
 * by 100 area. The constructor starts a background thread. While running is true, that thread
 * advances the frame index every 400 ms, wraps it back to 0 and requests a repaint. paint draws
 * the current frame only while running is true.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingAnimation extends Canvas implements Runnable {

	public boolean running = false;
	private Display display;
	Image[] img = new Image[11];
	int imgIndex;
	public int imageHeight = 100;
	public int imageWidth = 100;
	public int imageX = 0;
	public int imageY = 0;

	public LoadingAnimation(Display _display) {
		setTitle(LocalizationSupport.getMessage("loading.title"));
		display = _display;

		try {
			for (int i = 0; i < img.length; i++) {
				String s = String.valueOf(i);
				img[i] = Image.createImage("/" + s + ".gif");
			}
		} catch (Exception e) {
		}

		// Centres the 100 by 100 area: on a 240 by 320 canvas this gives x 70 and y 110.
		imageX = this.getWidth() / 2 - this.imageWidth / 2;
		imageY = this.getHeight() / 2 - this.imageHeight / 2;

		Thread th = new Thread(this);
		th.start();
		// running is set after the thread has started, so the thread's first check may see false
		// and simply sleep.
		running = true;
	}

	public void paint(Graphics g) {
		if (running) {
			// put all drawing code here!! do NOT put drawing code outside the
			// paint method
			g.drawImage(img[imgIndex], imageX, imageY, Graphics.TOP | Graphics.LEFT);

		}
	}

	protected void keyPressed(int keyCode) {

	}

	public void run() {
		while (true) {
			if (running) {
				imgIndex++;
				if (imgIndex >= img.length)
					imgIndex = 0;
				repaint();
			}
			try {
				Thread.sleep(400);
			} catch (Exception e) {
			}
		}

	}
}

/*
 * Declares one callback that receives the sending object and a key code.
 */
package dralenix.forms;

public interface KeyListener {
	public void keyPress(Object sender, int KeyCode);
}

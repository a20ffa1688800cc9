/*
 * Declares the two ways a bet screen is opened.
 */
package dralenix.forms;

public interface BetFormInterface {

	 void init();
	
	 void initRebet(String s, String playerName);
}

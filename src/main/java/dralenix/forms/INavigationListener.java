/*
 * Declares two callbacks, one for a selection and one for a back action.
 */
package dralenix.forms;

public interface INavigationListener {
	public void selected();

	public void backActivated();
}

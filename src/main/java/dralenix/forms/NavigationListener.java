package dralenix.forms;

/**
 * What a screen that lets the user choose (PlayerListForm) tells when the choice is made or left:
 * the listener then reads the choice itself.
 */
public abstract class NavigationListener implements INavigationListener
{
	public void notifyAllEvents()
	{
		selected();
	}
}
